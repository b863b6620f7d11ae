/*
 * Runs the interstitial and native ad proxies against the loopback server that TestHost starts,
 * and checks the sequence of MAX listener callbacks they make. Both listeners append to one shared
 * events list, which each test compares as a whole, so the order of the callbacks matters. The
 * native listener also keeps the loaded ad in nativeAd so later checks can render it. placement()
 * builds response parameters whose only member returns the given id, which picks a configured seat
 * or an unknown one.
 */
package com.tornetra.applovin.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.cloud.hisavana.sdk.api.view.AdChoicesView;
import com.cloud.hisavana.sdk.api.view.MediaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.TestHost;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {
    /**
     * An instance field, so the new test instance that JUnit creates for each test starts with an
     * empty list.
     */
    private final List<String> events = new ArrayList<>();
    private MaxNativeAd nativeAd;

    private final MaxInterstitialAdapterListener interstitialListener = new MaxInterstitialAdapterListener() {
        public void onInterstitialAdLoaded() { events.add("loaded"); }
        public void onInterstitialAdLoadFailed(MaxAdapterError e) { events.add("loadFailed " + e.getCode()); }
        public void onInterstitialAdDisplayed() { events.add("displayed"); }
        public void onInterstitialAdDisplayFailed(MaxAdapterError e) { events.add("displayFailed " + e.getCode()); }
        public void onInterstitialAdClicked() { events.add("clicked"); }
        public void onInterstitialAdHidden() { events.add("hidden"); }
    };

    private final MaxNativeAdAdapterListener nativeListener = new MaxNativeAdAdapterListener() {
        public void onNativeAdLoaded(MaxNativeAd ad, Bundle extras) { nativeAd = ad; events.add("loaded"); }
        public void onNativeAdLoadFailed(MaxAdapterError e) { events.add("loadFailed " + e.getCode()); }
        public void onNativeAdDisplayed(Bundle extras) { events.add("displayed"); }
        public void onNativeAdClicked() { events.add("clicked"); }
    };

    /**
     * MaxAdapterResponseParameters has a single method, so a lambda returning id can serve as the
     * whole parameters object.
     */
    private static MaxAdapterResponseParameters placement(String id) {
        return () -> id;
    }

    @Before
    public void setUp() throws Exception {
        // start() also requests the inter_1 seat config; the returned URL is not needed here.
        TestHost.start();
    }

    @Test
    public void interstitialLoadsShowsClicksAndHides() throws Exception {
        InterstitialItemProxy proxy = new InterstitialItemProxy();
        // The callback comes after this call returns, so await idles the main looper until the
        // first event lands.
        proxy.loadInterstitialAd(placement("inter_1"), null, interstitialListener);
        TestHost.await(() -> !events.isEmpty());
        assertEquals("loaded", events.get(0));

        proxy.showInterstitialAd(placement("inter_1"), null, interstitialListener);
        // Displayed is expected once the interstitial activity is built; clicking the ad view
        // reports clicked, and the close button reports hidden and finishes that activity.
        ViewGroup root = TestHost.shownInterstitial();
        root.getChildAt(1).performClick();
        ((Button) root.getChildAt(0)).performClick();
        assertEquals(List.of("loaded", "displayed", "clicked", "hidden"), events);
        assertTrue(((Activity) root.getContext()).isFinishing());
        // After onDestroy the proxy's adapterListener must be null.
        proxy.onDestroy();
        assertEquals(null, proxy.adapterListener);
    }

    @Test
    public void interstitialErrors() throws Exception {
        InterstitialItemProxy proxy = new InterstitialItemProxy();
        // Showing before any load reports displayFailed with AD_EXPIRED's code. Null parameters
        // and an unknown seat each report loadFailed with code 10086, and the three events are
        // expected in call order.
        proxy.showInterstitialAd(placement("inter_1"), null, interstitialListener);
        proxy.loadInterstitialAd(null, null, interstitialListener);
        proxy.loadInterstitialAd(placement("unknown_seat"), null, interstitialListener);
        TestHost.await(() -> events.size() == 3);
        assertEquals(List.of("displayFailed " + MaxAdapterError.AD_EXPIRED.getCode(), "loadFailed 10086", "loadFailed 10086"), events);
    }

    @Test
    public void nativeLoadsRendersAndClicks() throws Exception {
        NativeItemProxy proxy = new NativeItemProxy();
        proxy.loadNativeAd(placement("native_1"), null, nativeListener);
        TestHost.await(() -> !events.isEmpty());
        // The loaded ad must be the proxy's own MaxTorneTraNativeAd, carrying the title, body and
        // call-to-action of the native_1 ad that the server returns.
        assertTrue(nativeAd instanceof NativeItemProxy.MaxTorneTraNativeAd);
        assertEquals("Stub native title", nativeAd.getTitle());
        assertEquals("Stub native body", nativeAd.getBody());
        assertEquals("Install", nativeAd.getCallToAction());

        MaxNativeAdView view = new MaxNativeAdView(nativeAd, RuntimeEnvironment.getApplication());
        // Preparing the view must put a MediaView in the media group and an AdChoicesView in the
        // options group; the media image is set later, so await waits until a drawable is present.
        nativeAd.prepareViewForInteraction(view);
        assertTrue(view.getMediaContentViewGroup().getChildAt(0) instanceof MediaView);
        assertTrue(view.getOptionsContentViewGroup().getChildAt(0) instanceof AdChoicesView);
        MediaView media = (MediaView) view.getMediaContentViewGroup().getChildAt(0);
        TestHost.await(() -> media.getDrawable() != null);
        assertNotNull(((BitmapDrawable) media.getDrawable()).getBitmap());
        // The title and the call-to-action button are both click targets, and each must report
        // clicked once, after displayed.
        view.getTitleTextView().performClick();
        view.getCallToActionButton().performClick();
        assertEquals(List.of("loaded", "displayed", "clicked", "clicked"), events);

        // onDestroy must release the native info's image, so getImage() returns null afterwards.
        proxy.onDestroy();
        assertEquals(null, proxy.taNativeInfo.getImage());
    }

    @Test
    public void nativeUnknownPlacementFails() throws Exception {
        NativeItemProxy proxy = new NativeItemProxy();
        // Null parameters and an unknown seat must both fail with 10086; await waits until both
        // failures have arrived.
        proxy.loadNativeAd(null, null, nativeListener);
        proxy.loadNativeAd(placement("unknown_seat"), null, nativeListener);
        TestHost.await(() -> events.size() == 2);
        assertEquals(List.of("loadFailed 10086", "loadFailed 10086"), events);
    }
}
