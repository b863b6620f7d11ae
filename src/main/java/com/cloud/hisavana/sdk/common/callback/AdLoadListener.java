/*
 * The answer from an ad loader: on success, the ads; on failure, the ads, the error code and the
 * request bean.
 */
package com.cloud.hisavana.sdk.common.callback;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.List;

public interface AdLoadListener {
    void onAdLoaded(List<AdsDTO> ads);

    void onAdLoadFailed(List<AdsDTO> ads, TaErrorCode errorCode, AdxImpBean impBean);
}
