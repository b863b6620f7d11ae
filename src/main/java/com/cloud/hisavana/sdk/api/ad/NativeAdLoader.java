/*
 * The native ad type, sent as type 1 and marked native in the constructor. A load turns every
 * returned ad into a NativeAdInfo, reports the whole list, and then downloads the images one info
 * at a time. registerViewForInteraction must be called by the app to report the show and to wire
 * up the click views.
 */
package com.cloud.hisavana.sdk.api.ad;

import android.view.View;

import com.cloud.hisavana.sdk.common.event.AdClickEvent;
import com.cloud.hisavana.sdk.common.model.NativeAdInfo;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.sdk.commonutil.util.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader extends AdxAd {
    public NativeAdLoader(String placementId) {
        super(1, placementId);
        setNativeAd(true);
    }

    @Override
    public int getAdType() {
        return 1;
    }

    /** Reports the ads as native infos, then downloads their images. */
    @Override
    protected void onAdsLoaded(List<AdsDTO> adsDTO) {
        // super runs first, so currentAd is set and any bidding notice is sent before onAdLoaded.
        super.onAdsLoaded(adsDTO);
        List<NativeAdInfo> infos = new ArrayList<>();
        for (AdsDTO ad : adsDTO) {
            infos.add(new NativeAdInfo(ad));
        }
        adCallback.onAdLoaded(infos);
        // onMediaDownloaded runs inside this task after each info, in list order, even when its
        // downloads failed and the bitmaps are null.
        TaskRunner.run(() -> {
            for (NativeAdInfo info : infos) {
                info.loadImages();
                adCallback.onMediaDownloaded(info);
            }
        });
    }

    /** Reports the show and makes each of clickViews report clicks. */
    public void registerViewForInteraction(View adView, List<View> clickViews, NativeAdInfo info) {
        // The show is marked tracked before it is reported; calling this twice reports the show
        // twice.
        info.getTrackInfo().setTracked(true);
        adCallback.onAdShow();
        for (View view : clickViews) {
            if (view != null) {
                // Null entries are skipped; each listener replaces whatever click listener the
                // view had.
                view.setOnClickListener(v -> adCallback.onAdClicked(new AdClickEvent()));
            }
        }
    }
}
