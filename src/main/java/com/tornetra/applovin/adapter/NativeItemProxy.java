/*
 * Loads Tornetra native ads and presents the first result as an AppLovin MAX native ad.
 * loadNativeAd reads the placement id and hands requestNativeAd to TaskRunner, which creates a
 * NativeAdLoader whose listener turns SDK events into MAX callbacks. When ads arrive,
 * transformToMaxAd keeps the first NativeAdInfo in taNativeInfo and builds a MaxTorneTraNativeAd
 * from its text and placeholder views. MAX later calls prepareViewForInteraction on that object to
 * bind the SDK to the rendered view, and onDestroy releases the loader and the kept ad info.
 */
package com.tornetra.applovin.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.cloud.hisavana.sdk.api.ad.NativeAdLoader;
import com.cloud.hisavana.sdk.api.listener.AdListener;
import com.cloud.hisavana.sdk.api.view.AdChoicesView;
import com.cloud.hisavana.sdk.api.view.MediaView;
import com.cloud.hisavana.sdk.api.view.NativeViewBinder;
import com.cloud.hisavana.sdk.common.model.NativeAdInfo;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.event.AdClickEvent;
import com.cloud.sdk.commonutil.util.TaskRunner;
import com.transsion.context.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class NativeItemProxy {
    /**
     * Created by requestNativeAd and handed to each MaxTorneTraNativeAd, which uses it to register
     * clicks; onDestroy destroys it.
     */
    public NativeAdLoader nativeAd;
    /**
     * Assigned before the listener check in transformToMaxAd, so onDestroy can recycle the ad even
     * when nothing was reported to MAX.
     */
    public NativeAdInfo taNativeInfo;
    private volatile boolean destroyed;

    private void requestNativeAd(final MaxNativeAdAdapterListener listener, Activity activity, String placementId) {
        // This anonymous class captures the MAX listener instead of storing it in a field, so
        // onDestroy has no listener to clear, and callbacks reach it for as long as the loader
        // reports.
        AdListener tAdListener = new AdListener() {
            @Override
            public void onTimeOut() {
                AdapterUtil.logE("loadNativeAd --> AdListener --> onTimeOut");
                if (listener != null) {
                    listener.onNativeAdLoadFailed(new MaxAdapterError(10086, "onTimeOut"));
                }
            }

            @Override
            public void onAdLoaded(List<NativeAdInfo> adInfoList) {
                AdapterUtil.logW("loadNativeAd --> AdListener --> onAdLoaded");
                // Only the first entry counts. A list like [null, ad] fails here even though a
                // later entry is usable, while [ad1, ad2] succeeds and uses ad1.
                if (null == adInfoList || adInfoList.isEmpty() || null == adInfoList.get(0)) {
                    if (null != listener) {
                        listener.onNativeAdLoadFailed(new MaxAdapterError(10086, "null == adInfoList || adInfoList.isEmpty() || null == adInfoList.get(0)"));
                    }
                    return;
                }
                transformToMaxAd(adInfoList, listener, activity);
            }

            @Override
            public void onAdClicked(AdClickEvent event) {
                AdapterUtil.logW("loadNativeAd --> AdListener --> onAdClicked");
                if (listener != null) {
                    listener.onNativeAdClicked();
                }
            }

            // Media download events are not forwarded; MAX gets no callback for them.
            @Override
            public void onMediaDownloaded(NativeAdInfo nativeAdInfo) {

            }

            @Override
            public void onAdShow() {
                AdapterUtil.logW("loadNativeAd --> AdListener --> onAdShow");
                if (listener != null) {
                    listener.onNativeAdDisplayed(new Bundle());
                }
            }

            @Override
            public void onError(TaErrorCode adError) {
                AdapterUtil.logE("loadNativeAd --> AdListener --> adError = " + adError.getErrorMessage());
                if (listener != null) {
                    // Errors and timeouts both become load failures with code 10086; only the
                    // message text differs.
                    listener.onNativeAdLoadFailed(new MaxAdapterError(10086, adError.getErrorMessage()));
                }
            }
        };

        nativeAd = new NativeAdLoader(placementId);
        nativeAd.setAdListener(tAdListener);
        nativeAd.load();
    }


    /**
     * Called only from onAdLoaded, after the list was checked to be non-empty with a non-null
     * first entry.
     */
    private void transformToMaxAd(List<NativeAdInfo> adInfoList, MaxNativeAdAdapterListener listener, Activity activity) {
        try {
            taNativeInfo = adInfoList.get(0);

            // With no listener, the chosen ad stays stored in taNativeInfo but nothing is built or
            // reported.
            if (listener == null || taNativeInfo == null) {
                return;
            }

            // Text assets come from the SDK ad. The options, media and icon views are new, empty
            // views built on the application context.
            MaxNativeAd.Builder builder = new MaxNativeAd.Builder();

            // Pass-required ad assets
            builder.setAdFormat(MaxAdFormat.NATIVE);
            builder.setTitle(taNativeInfo.getTitle());
            builder.setBody(taNativeInfo.getBody());
            builder.setCallToAction(taNativeInfo.getCallToAction());

            // Create some mock views
            builder.setOptionsView(new AdChoicesView(AppContextHolder.getContext()));
            builder.setMediaView(new MediaView(AppContextHolder.getContext()));
            builder.setIconView(new ImageView(AppContextHolder.getContext()));

            // The wrapper keeps both the loader and the chosen ad info, so
            // prepareViewForInteraction can bind them later without reaching back into this proxy.
            MaxTorneTraNativeAd maxNativeAd = new MaxTorneTraNativeAd(builder, nativeAd, taNativeInfo);
            listener.onNativeAdLoaded(maxNativeAd, new Bundle());
        } catch (Exception e) {
            // A failure while building is only logged, so the listener then receives neither a
            // loaded nor a failed call.
            AdapterUtil.logW("loadNativeAd --> AdListener --> onAdLoaded --> " + Log.getStackTraceString(e));
        }
    }

    /**
     * MAX native ad that carries the Tornetra loader and ad info. Its prepareViewForInteraction
     * binds the SDK's media, icon and choices views into MAX's rendered view and registers it for
     * clicks.
     */
    public static class MaxTorneTraNativeAd extends MaxNativeAd {

        public final NativeAdLoader tNative;
        public final NativeAdInfo taNativeInfo;

        public MaxTorneTraNativeAd(final Builder builder, final NativeAdLoader tNative, final NativeAdInfo nativeAdInfo) {
            super(builder);
            this.tNative = tNative;
            this.taNativeInfo = nativeAdInfo;
        }

        @Override
        public void prepareViewForInteraction(final MaxNativeAdView maxNativeAdView) {
            // Without both the loader and the ad info there is nothing to bind, so the MAX view is
            // left as is.
            if (tNative == null || taNativeInfo == null) {
                return;
            }
            try {
                NativeViewBinder binder = new NativeViewBinder(AppContextHolder.getContext());
                ImageView iconImageView = maxNativeAdView.getIconImageView();
                if (null != iconImageView) {
                    binder.setIconView(iconImageView);
                }
                // Media and options binding each have their own try block, so a failure in one,
                // such as a null media group, still lets the other and the final setup run.
                try {
                    ViewGroup mediaContentViewGroup = maxNativeAdView.getMediaContentViewGroup();
                    // The SDK MediaView is bound only when the media group holds exactly one child
                    // and that child is a Tornetra MediaView; any other layout leaves the binder
                    // with no media view.
                    if (mediaContentViewGroup.getChildCount() == 1) {
                        View mediaContainerView = mediaContentViewGroup.getChildAt(0);
                        if (mediaContainerView instanceof MediaView) {
                            MediaView mediaView = (MediaView) mediaContainerView;
                            binder.setMediaView(mediaView, ImageView.ScaleType.FIT_CENTER);
                        }
                    }
                } catch (Exception e) {
                    AdapterUtil.logE("mediaContentViewGroup --> " + Log.getStackTraceString(e));
                }

                try {
                    ViewGroup optionsContentViewGroup = maxNativeAdView.getOptionsContentViewGroup();
                    AdapterUtil.logE("optionsContentViewGroup = " + optionsContentViewGroup);
                    if (null != optionsContentViewGroup) {
                        // Each call creates a new AdChoicesView, adds it to MAX's options group,
                        // and hands that same instance to the binder.
                        AdChoicesView adChoicesView = new AdChoicesView(AppContextHolder.getContext());
                        optionsContentViewGroup.addView(adChoicesView);
                        binder.setAdChoiceView(adChoicesView);
                    }
                } catch (Exception e) {
                    AdapterUtil.logE("optionsContentViewGroup --> " + Log.getStackTraceString(e));
                }
                // setupViews runs after all the binder setters, so it sees the icon, media and
                // choices views chosen above.
                binder.setupViews(taNativeInfo);

                // Clicks are registered on the title, icon, main view, call-to-action button, body
                // and the whole ad view, in that order.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(maxNativeAdView.getTitleTextView());
                clickableViews.add(maxNativeAdView.getIconImageView());
                clickableViews.add(maxNativeAdView.getMainView());
                clickableViews.add(maxNativeAdView.getCallToActionButton());
                clickableViews.add(maxNativeAdView.getBodyTextView());
                clickableViews.add(maxNativeAdView);
                tNative.registerViewForInteraction(maxNativeAdView, clickableViews, taNativeInfo);
            } catch (Exception e) {
                AdapterUtil.logE("prepareViewForInteraction --> " + Log.getStackTraceString(e));
            }
        }
    }


    public void loadNativeAd(MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity, final MaxNativeAdAdapterListener listener) {
        AdapterUtil.logMaxAdapterParameters("Loading the Native AD", maxAdapterResponseParameters);
        AdapterUtil.logMaxAdapterResponseParameters("Loading the Native AD", maxAdapterResponseParameters);
        if (null == maxAdapterResponseParameters) {
            if (null != listener) {
                listener.onNativeAdLoadFailed(new MaxAdapterError(10086, "null == maxAdapterResponseParameters"));
            }
            return;
        }
        // The placement id is read here on the calling thread and captured by the task, so the
        // task itself never reads the parameters object.
        String placementId = maxAdapterResponseParameters.getThirdPartyAdPlacementId();
        TaskRunner.run(() -> {
            if (!destroyed) {
                requestNativeAd(listener, activity, placementId);
            }
        });
    }

    public void onDestroy() {
        AdapterUtil.logW("NativeItemProxy --> onDestroy");
        destroyed = true;
        if (null != nativeAd) {
            nativeAd.destroy();
        }
        if (null != taNativeInfo) {
            // The ad info is recycled after the loader is destroyed; neither field is cleared
            // afterwards.
            taNativeInfo.recycle();
        }
    }
}
