/*
 * Serializes one AdxImpBean to JSON through JsonUtil; the class keeps no state.
 */
package com.cloud.hisavana.sdk.adx;

import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.sdk.commonutil.json.JsonUtil;

public class RequestBodyBuilder {
    public static String build(AdxImpBean impBean) {
        return JsonUtil.toJson(impBean);
    }
}
