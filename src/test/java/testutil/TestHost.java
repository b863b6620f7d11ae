package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cloud.hisavana.sdk.api.ad.InterstitialActivity;
import com.cloud.hisavana.sdk.manager.ConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Starts the stand-in server once for all tests and waits on background work. */
public final class TestHost {
    private static StubServer server;

    /** Points both settings at the stand-in server and keeps its seat configs. */
    public static String start() throws Exception {
        if (server == null) {
            server = new StubServer(0);
        }
        System.setProperty("hisavana.host", server.getUrl());
        System.setProperty("vuid.host", server.getUrl());
        ConfigManager.getInstance().getConfig("inter_1", true, c -> { });
        return server.getUrl();
    }

    /** Lets the main looper run (its clock moving on) until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Builds the InterstitialActivity that show() started; returns its root (child 0 Close, child 1 the ad). */
    public static ViewGroup shownInterstitial() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls a method of the page's "login" interface, as the page's script does. */
    public static Object bridge(WebView webView, String name, Object... args) throws Exception {
        Object login = shadowOf(webView).getJavascriptInterface("login");
        for (Method method : login.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(login, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
