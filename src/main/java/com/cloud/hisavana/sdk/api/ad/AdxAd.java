/*
 * Base class for InterstitialAd and NativeAdLoader. It sends each AdLoader request through a
 * single AdxLoader and forwards that loader's answers unchanged to adCallback. The request takes
 * codeSeatId, requestId, biddingRequest and triggerId from AdLoader. On success the first ad
 * becomes currentAd, which the subclasses show.
 */
package com.cloud.hisavana.sdk.api.ad;

import com.cloud.hisavana.sdk.ad.base.AdLoader;
import com.cloud.hisavana.sdk.adx.AdxLoader;
import com.cloud.hisavana.sdk.common.callback.AdLoadListener;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.manager.ConfigManager;

import java.util.List;

/**
 * Joins an AdLoader to the AdxLoader that requests its ads, keeps the current ad and counts its shows.
 */
abstract class AdxAd extends AdLoader {
    private AdxLoader adxLoader;
    protected AdsDTO currentAd;

    AdxAd(int adType, String placementId) {
        super(adType, placementId);
    }

    public void load() {
        requestAd(false);
    }

    @Override
    protected boolean canRequest() {
        // Created on the first request and reused by later ones; destroy releases it.
        if (adxLoader == null) {
            adxLoader = new AdxLoader(codeSeatId, getAdType());
        }
        // A new listener is set on every request; it forwards both success and failure to
        // adCallback.
        adxLoader.setListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(List<AdsDTO> ads) {
                adCallback.onAdResponse(ads);
            }

            @Override
            public void onAdLoadFailed(List<AdsDTO> ads, TaErrorCode errorCode, AdxImpBean impBean) {
                adCallback.onAdResponseError(ads, errorCode, impBean);
            }
        });
        // A bidding request is sent as 1 and any other request as 0. loadAd's boolean result
        // becomes canRequest's answer.
        return adxLoader.loadAd(requestId, biddingRequest ? 1 : 0, triggerId);
    }

    @Override
    protected void onAdsLoaded(List<AdsDTO> adsDTO) {
        // The first ad is the one kept; an empty list throws here.
        currentAd = adsDTO.get(0);
        if (biddingRequest) {
            notifyBiddingSuccess(currentAd);
        }
    }

    @Override
    protected void onAdShowHandled() {
        // Each handled show adds one to this code seat's count in ConfigManager.
        ConfigManager.getInstance().addShowCount(codeSeatId);
    }

    @Override
    protected AdsDTO getCurrentAd() {
        return currentAd;
    }

    @Override
    public void destroy() {
        if (adxLoader != null) {
            adxLoader.destroy();
        }
        super.destroy();
    }
}
