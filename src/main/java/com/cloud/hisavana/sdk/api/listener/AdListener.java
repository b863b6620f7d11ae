/*
 * Every callback here has an empty body, so an app overrides only the events it needs. There are
 * two onAdLoaded forms: one with no arguments, and one taking the list of native ad infos.
 */
package com.cloud.hisavana.sdk.api.listener;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.event.AdClickEvent;
import com.cloud.hisavana.sdk.common.model.NativeAdInfo;
import com.cloud.hisavana.sdk.data.bean.response.BidInfo;

import java.util.List;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdLoaded(List<NativeAdInfo> nativeAdInfos) {
    }

    public void onError(TaErrorCode errorCode) {
    }

    public void onTimeOut() {
    }

    public void onBiddingFailed(TaErrorCode errorCode) {
    }

    public void onBiddingSuccess(BidInfo bidInfo) {
    }

    public void onAdShow() {
    }

    public void onAdClicked(AdClickEvent event) {
    }

    public void onAdClosed() {
    }

    public void onMediaDownloaded(NativeAdInfo nativeAdInfo) {
    }
}
