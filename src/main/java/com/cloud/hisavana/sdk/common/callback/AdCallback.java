/*
 * Internal callback set in which every method has an empty body except onAdResponse and
 * onAdResponseError. Those two log under the "ssp" tag: the number of ads, with 0 for a null list,
 * and the error message, with null for a null code.
 */
package com.cloud.hisavana.sdk.common.callback;

import com.cloud.hisavana.sdk.common.AdLogger;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.event.AdClickEvent;
import com.cloud.hisavana.sdk.common.model.NativeAdInfo;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.List;

public abstract class AdCallback {
    public void onError(TaErrorCode code) {
    }

    public void onAdResponse(List<AdsDTO> adList) {
        AdLogger.getInstance().log("ssp", "onAdResponse ads=" + (adList == null ? 0 : adList.size()));
    }

    /**
     * An override that does not call super drops this log line.
     */
    public void onAdResponseError(List<AdsDTO> adsDTOS, TaErrorCode errorCode, AdxImpBean requestdata) {
        AdLogger.getInstance().log("ssp", "onAdResponseError " + (errorCode == null ? null : errorCode.getErrorMessage()));
    }

    public void onAdShow() {
    }

    public void onAdClicked(AdClickEvent event) {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdLoaded(List<NativeAdInfo> nativeAdInfos) {
    }

    public void onMediaDownloaded(NativeAdInfo nativeAdInfo) {
    }

    public void onTimeOut() {
    }
}
