package com.cloud.hisavana.sdk.ad.base;

import static org.junit.Assert.assertEquals;
import android.view.ViewGroup;

import com.cloud.hisavana.sdk.api.ad.InterstitialAd;
import com.cloud.hisavana.sdk.api.ad.NativeAdLoader;
import com.cloud.hisavana.sdk.api.listener.AdListener;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.event.AdClickEvent;
import com.cloud.hisavana.sdk.common.model.NativeAdInfo;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.BidInfo;
import com.cloud.hisavana.sdk.manager.OfflineAdManager;
import com.cloud.sdk.commonutil.json.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import testutil.TestHost;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final List<String> events = new ArrayList<>();

    private final AdListener listener = new AdListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdLoaded(List<NativeAdInfo> infos) { events.add("loaded " + infos.get(0).getTitle()); }
        public void onError(TaErrorCode e) { events.add("error " + e.getErrorCode()); }
        public void onTimeOut() { events.add("timeout"); }
        public void onBiddingFailed(TaErrorCode e) { events.add("biddingFailed " + e.getErrorCode()); }
        public void onBiddingSuccess(BidInfo bid) { events.add("bid " + bid.getPrice()); }
        public void onAdShow() { events.add("show"); }
        public void onAdClicked(AdClickEvent event) { events.add("click"); }
        public void onAdClosed() { events.add("close"); }
        public void onMediaDownloaded(NativeAdInfo info) { events.add("media " + (info.getImage() != null)); }
    };

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    private InterstitialAd loadInterstitial(String seat, boolean offlineOnly) throws Exception {
        events.clear();
        InterstitialAd ad = new InterstitialAd(seat);
        ad.setAdListener(listener);
        ad.setOfflineOnly(offlineOnly);
        ad.load();
        TestHost.await(() -> !events.isEmpty());
        return ad;
    }

    private static int source(AdLoader ad) {
        return ad.getCurrentAd().getSource();
    }

    @Test
    public void onlineInterstitialAndNativeLoadsReachTheListener() throws Exception {
        InterstitialAd ad = loadInterstitial("inter_1", false);
        assertEquals("[loaded]", events.toString());
        assertEquals(1, source(ad));

        events.clear();
        NativeAdLoader nativeAd = new NativeAdLoader("native_1");
        nativeAd.setAdListener(listener);
        nativeAd.load();
        TestHost.await(() -> events.size() == 2);
        assertEquals("[loaded Stub native title, media true]", events.toString());
    }

    @Test
    public void unknownSeatAndShowLimitAreRejectedAndAShowIsForwardedOnce() throws Exception {
        loadInterstitial("missing_1", false);
        assertEquals("[error 10002]", events.toString());

        InterstitialAd afterTimeout = new InterstitialAd("missing_1");
        afterTimeout.setAdListener(listener);
        events.clear();
        afterTimeout.getCallback().onTimeOut();
        afterTimeout.requestAd(false);
        TestHost.await(() -> events.size() == 2);
        assertEquals("[timeout, error 10002]", events.toString());

        InterstitialAd ad = loadInterstitial("limited_1", false);
        ad.show();
        ViewGroup root = TestHost.shownInterstitial();
        root.getChildAt(1).performClick();
        root.getChildAt(0).performClick();
        ad.getCallback().onAdShow();
        assertEquals("[loaded, show, click, close]", events.toString());

        loadInterstitial("limited_1", false);
        assertEquals("[error 10003]", events.toString());
    }

    @Test
    public void offlineOnlyServesTheCachedAdOrNoCached() throws Exception {
        loadInterstitial("inter_1", false);
        InterstitialAd ad = loadInterstitial("inter_1", true);
        assertEquals("[loaded]", events.toString());
        assertEquals(3, source(ad));

        OfflineAdManager.getInstance().getOfflineAd("none_1", true, cached -> { });
        loadInterstitial("none_1", true);
        assertEquals("[error 10004]", events.toString());
    }

    @Test
    public void replyWithoutAdsFallsBackToTheOfflineAd() throws Exception {
        OfflineAdManager.getInstance().add("none_1", JsonUtil.fromJson("{\"codeSeatType\":2,\"adm\":\"cached\"}", AdsDTO.class));
        InterstitialAd ad = loadInterstitial("none_1", false);
        assertEquals("[loaded]", events.toString());
        assertEquals(2, source(ad));
        OfflineAdManager.getInstance().getOfflineAd("none_1", true, cached -> { });
    }

    @Test
    public void biddingReportsThePriceAndSilentServerTimesOut() throws Exception {
        events.clear();
        InterstitialAd bidding = new InterstitialAd("inter_1");
        bidding.setAdListener(listener);
        bidding.requestAd(true);
        TestHost.await(() -> events.size() == 2);
        assertEquals("[bid 0.5, loaded]", events.toString());

        assertEquals("[timeout]", loadFromSilentServer(new InterstitialAd("inter_1"), false).toString());
        assertEquals("[biddingFailed 10005]", loadFromSilentServer(bidding, true).toString());
    }

    /** Loads from a server that takes the connection and never answers; closing it ends the request. */
    private List<String> loadFromSilentServer(InterstitialAd ad, boolean bidding) throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("hisavana.host", "http://127.0.0.1:" + silent.getLocalPort());
            events.clear();
            ad.setAdListener(listener);
            ad.timeoutMs = 1000;
            ad.requestAd(bidding);
            TestHost.await(() -> !events.isEmpty());
            ad.destroy();
            return events;
        }
    }
}
