/*
 * A Robolectric test that runs three flows in a fixed order and prints each reported event: an
 * interstitial load, show, click and close; a native load and a click on its call-to-action
 * button; then a token request, the web-page screen and three bridge calls. The listeners and the
 * test body share two fields. Every print adds one to callbacks, and the native listener stores
 * the loaded ad in nativeAd. TestHost.await blocks on those fields, so each step starts only after
 * the previous callback has arrived. The server address from TestHost.start is used again later
 * for the page and for the address given to nativeDoTask.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.cloud.tmc.vuid.ui.activity.ActionActivity;
import com.tornetra.applovin.adapter.InterstitialItemProxy;
import com.tornetra.applovin.adapter.NativeItemProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.TestHost;
import vuid.sdk.lib.core.VuidManager;

/** The app's and MAX's part: drives both proxies and the web-page screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private MaxNativeAd nativeAd;
    private int callbacks;

    private void print(String callback) {
        callbacks++;
        System.out.println("[example] " + callback);
    }

    @Test
    public void run() throws Exception {
        String server = TestHost.start();

        MaxInterstitialAdapterListener interstitialListener = new MaxInterstitialAdapterListener() {
            public void onInterstitialAdLoaded() { print("interstitial loaded"); }
            public void onInterstitialAdLoadFailed(MaxAdapterError e) { print("interstitial load failed " + e.getCode()); }
            public void onInterstitialAdDisplayed() { print("interstitial displayed"); }
            public void onInterstitialAdDisplayFailed(MaxAdapterError e) { print("interstitial display failed " + e.getCode()); }
            public void onInterstitialAdClicked() { print("interstitial clicked"); }
            public void onInterstitialAdHidden() { print("interstitial hidden"); }
        };
        // The parameters object is a lambda that yields only the text "inter_1"; the same object
        // is passed to both load and show.
        MaxAdapterResponseParameters inter = () -> "inter_1";
        InterstitialItemProxy interstitial = new InterstitialItemProxy();
        interstitial.loadInterstitialAd(inter, null, interstitialListener);
        // Returns after the first interstitial callback, whether it is a load success or a load
        // failure.
        TestHost.await(() -> callbacks == 1);
        interstitial.showInterstitialAd(inter, null, interstitialListener);
        ViewGroup root = TestHost.shownInterstitial();
        // In the layout InterstitialActivity builds, child 0 is the Close button and child 1 the
        // content, so this order reports the click before the close.
        root.getChildAt(1).performClick();
        root.getChildAt(0).performClick();
        interstitial.onDestroy();

        MaxNativeAdAdapterListener nativeListener = new MaxNativeAdAdapterListener() {
            public void onNativeAdLoaded(MaxNativeAd ad, Bundle extras) {
                nativeAd = ad;
                print("native loaded: " + ad.getTitle() + " / " + ad.getBody() + " / " + ad.getCallToAction());
            }
            public void onNativeAdLoadFailed(MaxAdapterError e) { print("native load failed " + e.getCode()); }
            public void onNativeAdDisplayed(Bundle extras) { print("native displayed"); }
            public void onNativeAdClicked() { print("native clicked"); }
        };
        NativeItemProxy nativeProxy = new NativeItemProxy();
        nativeProxy.loadNativeAd(() -> "native_1", null, nativeListener);
        TestHost.await(() -> nativeAd != null);
        MaxNativeAdView view = new MaxNativeAdView(nativeAd, RuntimeEnvironment.getApplication());
        // The view must be prepared before the button is clicked, so that the click reaches the
        // native listener.
        nativeAd.prepareViewForInteraction(view);
        view.getCallToActionButton().performClick();
        nativeProxy.onDestroy();

        VuidManager.INSTANCE.requestToken(null);
        // The page is opened only once a token exists; an empty token keeps this wait going.
        TestHost.await(() -> !VuidManager.INSTANCE.getToken().isEmpty());
        VuidManager.INSTANCE.openWebPage(RuntimeEnvironment.getApplication(), server + "/page?isNativeHeader=true");
        // openWebPage only starts an activity, so the intent is taken from the shadow application
        // and then built, with setup running the screen through its create and resume steps.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActionActivity screen = Robolectric.buildActivity(ActionActivity.class, page).setup().get();
        print("screen opened " + page.getStringExtra("web_url") + ", title bar shown: " + screen.getBinding().layoutTitle.isShown());
        print("bridge getToken -> " + TestHost.bridge(screen.getWebView(), "getToken"));
        TestHost.bridge(screen.getWebView(), "setStatusBarColor", "#FFFFFF");
        // Integer.toHexString prints the colour as unsigned hex, so opaque white, which is -1 as
        // an int, shows as ffffffff.
        print("bridge setStatusBarColor -> status bar colour " + Integer.toHexString(screen.getWindow().getStatusBarColor()));
        TestHost.bridge(screen.getWebView(), "nativeDoTask", 1, server + "/page?next");
        // The second page is started from the screen, so its intent is read from the screen's
        // shadow and not from the application's.
        print("bridge nativeDoTask 1 -> opened " + shadowOf(screen).getNextStartedActivity().getStringExtra("web_url"));
    }
}
