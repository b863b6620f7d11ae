/*
 * Connects a Tornetra interstitial ad to the AppLovin MAX interstitial adapter callbacks.
 * loadInterstitialAd checks the response parameters and hands creation of the ad to TaskRunner.
 * requestInterstitialAd then builds an InterstitialAd for the third-party placement id, attaches a
 * listener that forwards each SDK event to whatever MAX listener adapterListener holds at that
 * moment, and starts the load. showInterstitialAd displays the ad object created by an earlier
 * load, and onDestroy releases it and stops forwarding.
 */
package com.tornetra.applovin.adapter;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.cloud.hisavana.sdk.api.ad.InterstitialAd;
import com.cloud.hisavana.sdk.api.listener.AdListener;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.event.AdClickEvent;
import com.cloud.sdk.commonutil.util.TaskRunner;

public class InterstitialItemProxy {
    /**
     * Set only by requestInterstitialAd and stays null until a load task has run, which
     * showInterstitialAd treats as nothing to show.
     */
    public InterstitialAd mAdInterstitial;
    /**
     * Shared by load, show and destroy. The SDK callbacks read this field at call time rather than
     * capturing a listener, so replacing it in showInterstitialAd redirects later events, and
     * clearing it in onDestroy silences them.
     */
    public MaxInterstitialAdapterListener adapterListener;
    private volatile boolean destroyed;

    private void requestInterstitialAd(MaxInterstitialAdapterListener listener, MaxAdapterResponseParameters maxAdapterResponseParameters) {
        adapterListener = listener;
        mAdInterstitial = new InterstitialAd(maxAdapterResponseParameters.getThirdPartyAdPlacementId());
        // Each callback null-checks adapterListener because onDestroy may have cleared it before
        // the SDK reports.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked(AdClickEvent clickEvent) {
                AdapterUtil.logW("loadInterstitialAd --> AdListener --> onAdClicked");
                if (adapterListener != null) {
                    adapterListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                AdapterUtil.logW("loadInterstitialAd --> AdListener --> onAdClosed");
                if (adapterListener != null) {
                    adapterListener.onInterstitialAdHidden();
                }
            }

            @Override
            public void onAdLoaded() {
                AdapterUtil.logW("loadInterstitialAd --> AdListener --> onAdLoaded");
                if (adapterListener != null) {
                    adapterListener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onAdShow() {
                AdapterUtil.logW("loadInterstitialAd --> AdListener --> onAdShow");
                if (adapterListener != null) {
                    adapterListener.onInterstitialAdDisplayed();
                }
            }

            @Override
            public void onError(TaErrorCode adError) {
                // Errors and timeouts both reach MAX as load failures with the same code 10086.
                // Only the message differs: it comes from the SDK error here and is the fixed text
                // onTimeOut below.
                AdapterUtil.logE("loadInterstitialAd --> AdListener --> onError --> adError = " + adError.getErrorMessage());
                if (adapterListener != null) {
                    adapterListener.onInterstitialAdLoadFailed(new MaxAdapterError(10086, adError.getErrorMessage()));
                }
            }

            @Override
            public void onTimeOut() {
                AdapterUtil.logW("loadInterstitialAd --> AdListener --> onTimeOut");
                if (adapterListener != null) {
                    adapterListener.onInterstitialAdLoadFailed(new MaxAdapterError(10086, "onTimeOut"));
                }
            }
        };
        mAdInterstitial.setAdListener(adListener);
        mAdInterstitial.load();
    }


    public void loadInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity
            , final MaxInterstitialAdapterListener listener) {
        AdapterUtil.logMaxAdapterParameters("Loading the interstitial AD", maxAdapterResponseParameters);
        AdapterUtil.logMaxAdapterResponseParameters("Loading the interstitial AD", maxAdapterResponseParameters);
        // Without parameters there is no placement id, so the failure goes straight to the
        // caller's listener and no SDK request is made.
        if (null == maxAdapterResponseParameters) {
            if (null != listener) {
                listener.onInterstitialAdLoadFailed(new MaxAdapterError(10086, "null == maxAdapterResponseParameters"));
            }
            return;
        }
        // The listener is only passed along here; requestInterstitialAd stores it in
        // adapterListener when the task runs, unless onDestroy came first.
        TaskRunner.run(() -> {
            if (!destroyed) {
                requestInterstitialAd(listener, maxAdapterResponseParameters);
            }
        });
    }

    public void onDestroy() {
        AdapterUtil.logE("InterstitialItemProxy --> onDestroy");
        destroyed = true;
        if (null != mAdInterstitial) {
            mAdInterstitial.destroy();
        }
        // After this, any SDK callback that still arrives finds no listener and does nothing.
        adapterListener = null;
    }

    public void showInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity
            , MaxInterstitialAdapterListener listener) {
        // The show-time listener replaces the one given at load, so displayed, clicked and hidden
        // events go to it.
        adapterListener = listener;
        if (null == adapterListener) {
            AdapterUtil.logE("InterstitialItemProxy --> showInterstitialAd --> null == adapterListener");
            return;
        }
        // mAdInterstitial is set as soon as a load task runs, even if that load later fails, so
        // null here means no load was ever started. That case is reported to MAX as AD_EXPIRED.
        if (null == mAdInterstitial) {
            AdapterUtil.logE("InterstitialItemProxy --> showInterstitialAd --> null == mAdInterstitial");
            adapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_EXPIRED);
            return;
        }
        AdapterUtil.logW("InterstitialItemProxy --> showInterstitialAd --> mAdInterstitial.show()");
        mAdInterstitial.show();
    }
}
