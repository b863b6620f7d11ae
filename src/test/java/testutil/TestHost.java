package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cloud.hisavana.sdk.manager.ConfigManager;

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
}
