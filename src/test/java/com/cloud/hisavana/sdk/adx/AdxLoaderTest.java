package com.cloud.hisavana.sdk.adx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cloud.hisavana.sdk.common.callback.AdLoadListener;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import testutil.TestHost;

@RunWith(RobolectricTestRunner.class)
public class AdxLoaderTest {
    private static final String AD = "{\"codeSeatType\":2,\"adm\":\"<p>ad</p>\"}";
    private final List<String> results = new ArrayList<>();
    private HttpServer server;
    private String reply;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        System.setProperty("hisavana.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private AdxLoader load(int adType, String data) throws Exception {
        reply = data.startsWith("{\"code\"") ? data : "{\"code\":0,\"data\":" + data + "}";
        results.clear();
        AdxLoader loader = new AdxLoader("seat_1", adType);
        loader.setListener(new AdLoadListener() {
            public void onAdLoaded(List<AdsDTO> ads) {
                results.add("loaded " + ads.size() + " " + ads.get(0).getImpBeanRequest().pmid);
            }

            public void onAdLoadFailed(List<AdsDTO> ads, TaErrorCode errorCode, AdxImpBean impBean) {
                results.add(errorCode.getErrorCode() + " " + (ads == null ? "-" : ads.size()));
            }
        });
        loader.loadAd("request_1", 0, "trigger_1");
        return loader;
    }

    private String result(int adType, String data) throws Exception {
        load(adType, data);
        TestHost.await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void keepsMatchingAdsAndDropsNullOnes() throws Exception {
        assertEquals("loaded 1 seat_1", result(2, "{\"codeSeatId\":\"seat_1\",\"codeSeatType\":2,\"ads\":[null," + AD + "]}"));
    }

    @Test
    public void rejectsMismatchedFilteredAndEmptyReplies() throws Exception {
        assertEquals("10006 1", result(2, "{\"codeSeatId\":\"seat_2\",\"codeSeatType\":2,\"ads\":[" + AD + "]}"));
        assertEquals("10007 1", result(1, "{\"codeSeatId\":\"seat_1\",\"codeSeatType\":2,\"ads\":[" + AD + "]}"));
        assertEquals("10008 -", result(1, "{\"codeSeatId\":\"seat_1\",\"codeSeatType\":1,\"ads\":[null,"
                + "{\"codeSeatType\":1,\"nativeObject\":{\"title\":\"no image\",\"mainImages\":[]}}]}"));
        assertEquals("10009 -", result(2, "{\"codeSeatId\":\"seat_1\",\"codeSeatType\":2,\"ads\":[]}"));
    }

    @Test
    public void reportsServerAndRequestErrors() throws Exception {
        assertEquals("503 -", result(2, "{\"code\":503,\"message\":\"busy\"}"));
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("hisavana.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        assertEquals("10001 -", result(2, AD));
    }

    @Test
    public void destroySilencesAPendingRequest() throws Exception {
        load(2, "{\"codeSeatId\":\"seat_1\",\"codeSeatType\":2,\"ads\":[" + AD + "]}").destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", results.toString());
    }
}
