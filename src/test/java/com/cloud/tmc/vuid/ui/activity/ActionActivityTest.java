/*
 * Drives ActionActivity under Robolectric against the /page URL of the loopback server that
 * TestHost starts. It checks how URL flags, WebView client callbacks, the JavaScript "login"
 * bridge, token results and the lifecycle show up on screen, in started intents and in log lines.
 * Each test opens the activity through open(), which passes the URL in the web_url extra. WebView
 * effects are read back from its ShadowWebView, and events() collects the lines logged under tag
 * a_2 that start with sunnbird_vuid_request. Main-looper work only runs when a test moves the
 * clock with idle() or TestHost.await().
 */
package com.cloud.tmc.vuid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;

import com.cloud.tmc.vuid.ui.view.StatusLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testutil.TestHost;
import vuid.sdk.lib.core.VuidManager;

@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {
    /**
     * Server base URL plus /page, set again before every test; TestHost only creates the server on
     * its first start() call and reuses it after that.
     */
    private String page;

    @Before
    public void setUp() throws Exception {
        page = TestHost.start() + "/page";
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the activity has already
     * loaded url when this returns; tests that need later lifecycle steps keep the controller
     * instead of calling get().
     */
    private static ActivityController<ActionActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class).putExtra("web_url", url);
        return Robolectric.buildActivity(ActionActivity.class, intent).setup();
    }

    private static ShadowWebView web(ActionActivity activity) {
        return shadowOf(activity.getWebView());
    }

    /**
     * Rebuilt from ShadowLog on every call, so the count includes every matching line logged so
     * far; lines under other tags or with other prefixes are ignored.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("a_2")) {
            if (item.msg.startsWith("sunnbird_vuid_request")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything due in that window, so posts
     * delayed by up to ms have run when this returns.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void urlFlagsSetTheTitleBarAndBack() {
        ActionActivity withHeader = open(page + "?isNativeHeader=true").get();
        assertEquals(View.VISIBLE, withHeader.getBinding().layoutTitle.getVisibility());
        // With canGoBack true, the back arrow must step the WebView back exactly once and leave
        // the activity open.
        web(withHeader).setCanGoBack(true);
        withHeader.getBinding().imBack.performClick();
        assertEquals(1, web(withHeader).getGoBackInvocations());
        assertFalse(withHeader.isFinishing());

        // isBackPage=false hides the title bar and makes system back finish the activity, even
        // though the WebView could still go back.
        ActionActivity noBack = open(page + "?isBackPage=false").get();
        assertEquals(View.GONE, noBack.getBinding().layoutTitle.getVisibility());
        web(noBack).setCanGoBack(true);
        noBack.onBackPressed();
        assertTrue(noBack.isFinishing());
    }

    @Test
    public void fullProgressHidesTheBarAndRecordsOneSuccessThenTheTitleShows() {
        ActionActivity activity = open(page).get();
        assertEquals(View.VISIBLE, activity.getBinding().pbBrowserProgress.getVisibility());
        // Reporting 100 twice checks that the success event is recorded once, not once per
        // callback; idle(300) runs what the callbacks posted before the bar and the events are
        // read.
        web(activity).getWebChromeClient().onProgressChanged(activity.getWebView(), 100);
        web(activity).getWebChromeClient().onProgressChanged(activity.getWebView(), 100);
        idle(300);
        assertEquals(View.GONE, activity.getBinding().pbBrowserProgress.getVisibility());
        assertEquals(1, events().size());
        assertTrue(events().get(0).contains("status=1"));

        // The title is fed in and the page is then finished before tvTitle is read; "Stub page" is
        // also the title tag of the HTML the server returns for /page.
        web(activity).getWebChromeClient().onReceivedTitle(activity.getWebView(), "Stub page");
        web(activity).getWebViewClient().onPageFinished(activity.getWebView(), page);
        assertEquals("Stub page", activity.getBinding().tvTitle.getText().toString());
    }

    @Test
    public void mainFrameErrorShowsTheStatusLayoutWhoseButtonReloads() {
        ActionActivity activity = open(page).get();
        StatusLayout status = activity.getBinding().layoutContent;
        // An error on a sub-resource (isForMainFrame false) must change nothing: the status layout
        // stays hidden and no event is logged.
        web(activity).getWebViewClient().onReceivedError(activity.getWebView(), request(false), null);
        idle(200);
        assertFalse(status.isShowing());
        assertTrue(events().isEmpty());

        // A main-frame error shows the status layout and logs an event with error=timeout, even
        // though the error argument passed is null.
        web(activity).getWebViewClient().onReceivedError(activity.getWebView(), request(true), null);
        idle(200);
        assertTrue(status.isShowing());
        assertTrue(events().get(0).contains("error=timeout"));
        status.getRetryButton().performClick();
        assertEquals(1, web(activity).getReloadInvocations());
    }

    /**
     * Every method of the proxy returns mainFrame, so isForMainFrame() gives the flag; any method
     * that does not return a boolean, such as getUrl(), would throw ClassCastException when
     * called.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void bridgeMethodsReachTheAppAndTheScreen() throws Exception {
        ActionActivity activity = open(page).get();
        // The token arrives later, so await keeps sleeping and idling the main looper until
        // getToken() is no longer empty.
        VuidManager.INSTANCE.requestToken(null);
        TestHost.await(() -> !VuidManager.INSTANCE.getToken().isEmpty());
        assertEquals(VuidManager.INSTANCE.getToken(), TestHost.bridge(activity.getWebView(), "getToken"));
        // A page on another host gets an empty token from the bridge, so the token is only handed
        // to pages on the loopback server.
        ActionActivity outside = open("https://example.com/page").get();
        assertEquals("", TestHost.bridge(outside.getWebView(), "getToken"));
        // Navigating to another host also blanks the token; the next shouldOverrideUrlLoading
        // moves the WebView back to page before the other bridge calls.
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.getWebView(), "https://example.com/next");
        assertEquals("", TestHost.bridge(activity.getWebView(), "getToken"));
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.getWebView(), page);

        TestHost.bridge(activity.getWebView(), "openNewWebView", "{\"url\":\"" + page + "?next\"}");
        TestHost.bridge(activity.getWebView(), "nativeDoTask", 1, page + "?task");
        TestHost.bridge(activity.getWebView(), "nativeDoTask", 2, "https://example.com/app");
        TestHost.bridge(activity.getWebView(), "nativeDoTask", 3, "share-task");
        TestHost.bridge(activity.getWebView(), "shareBySchemaUrl", "share-page");
        // getNextStartedActivity pops the newest intent first. The expected list therefore runs
        // from the last call to the first: chooser intents for shareBySchemaUrl and task 3, a VIEW
        // intent for task 2's outside URL, then the web_url extras of task 1 and openNewWebView.
        List<String> started = new ArrayList<>(); // newest first
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next.getAction() != null ? next.getAction() : next.getStringExtra("web_url"));
        }
        assertEquals("[" + Intent.ACTION_CHOOSER + ", " + Intent.ACTION_CHOOSER + ", " + Intent.ACTION_VIEW + ", "
                + page + "?task, " + page + "?next]", started.toString());

        // #FFFFFF paints the bar white and sets the light-status-bar flag, which gives dark icons;
        // #000000 must clear that flag again.
        TestHost.bridge(activity.getWebView(), "setStatusBarColor", "#FFFFFF");
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        TestHost.bridge(activity.getWebView(), "setStatusBarColor", "#000000");
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0);

        // The callback name is turned into a javascript: URL with no arguments; idle(10) runs
        // main-looper work before the last loaded URL is read.
        TestHost.bridge(activity.getWebView(), "copyCode", "CODE42", "onCopied");
        idle(10);
        assertEquals("javascript:onCopied()", web(activity).getLastLoadedUrl());

        List<String> exposures = new ArrayList<>();
        // The listener gets the position and id exactly as the page passed them, so one bridge
        // call yields one entry, "banner 7".
        VuidManager.INSTANCE.setPageExposureListener((pos, id) -> exposures.add(pos + " " + id));
        TestHost.bridge(activity.getWebView(), "getPageExposureInfo", "banner", "7");
        assertEquals("[banner 7]", exposures.toString());

        // The bridge goBack behaves like the back key: it steps the WebView back while it can, and
        // finishes the activity once it cannot.
        web(activity).setCanGoBack(true);
        TestHost.bridge(activity.getWebView(), "goBack");
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web(activity).setCanGoBack(false);
        TestHost.bridge(activity.getWebView(), "goBack");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenErrorShowsAToastAndCloses() throws Exception {
        ActionActivity activity = open(page).get();
        // Nothing is expected to listen on port 1, so the token request fails and the activity
        // must show a toast starting with -1, and then finish. setUp restores vuid.host through
        // TestHost.start() before the next test.
        System.setProperty("vuid.host", "http://127.0.0.1:1");
        VuidManager.INSTANCE.requestToken(null);
        TestHost.await(activity::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("-1,"));
    }

    @Test
    public void newUserTokenAfterStopAndResumeReloadsAndReachesThePage() throws Exception {
        ActivityController<ActionActivity> controller = open(page);
        // Going from stopped back to resumed must lead to exactly one WebView reload followed by a
        // javascript:tokenSuccess() load; await polls for both together because they arrive after
        // the lifecycle calls return.
        controller.pause().stop().restart().start().resume();
        TestHost.await(() -> web(controller.get()).getReloadInvocations() == 1
                && "javascript:tokenSuccess()".equals(web(controller.get()).getLastLoadedUrl()));
    }

    @Test
    public void destroyRecordsTheManualEventOnceAndDropsTheTokenListener() {
        ActivityController<ActionActivity> controller = open(page);
        // Destroy must log exactly one event, with error=manual, and leave VuidManager's token
        // listener null.
        controller.pause().stop().destroy();
        assertEquals(1, events().size());
        assertTrue(events().get(0).contains("error=manual"));
        assertNull(VuidManager.INSTANCE.getTokenListener());
    }
}
