/*
 * The interstitial ad type, sent as type 2. Once AdxAd has kept the first ad, this class reports
 * onAdLoaded. show then places itself in the static showing field and starts InterstitialActivity,
 * which reads the ad from that field.
 */
package com.cloud.hisavana.sdk.api.ad;

import android.content.Context;
import android.content.Intent;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.transsion.context.AppContextHolder;

import java.util.List;

public class InterstitialAd extends AdxAd {
    /** The ad that InterstitialActivity shows. */
    static InterstitialAd showing;

    public InterstitialAd(String placementId) {
        super(2, placementId);
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    protected void onAdsLoaded(List<AdsDTO> adsDTO) {
        // super must run first so that currentAd is set before the app hears of the load.
        super.onAdsLoaded(adsDTO);
        adCallback.onAdLoaded();
    }

    /** Starts InterstitialActivity on the loaded ad; does nothing before a load. */
    public void show() {
        if (currentAd == null) {
            return;
        }
        showing = this;
        Context context = AppContextHolder.getContext();
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the screen.
        context.startActivity(new Intent(context, InterstitialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
