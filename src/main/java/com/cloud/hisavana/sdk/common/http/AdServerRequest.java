/*
 * Builds a request through chained setters. start runs it on TaskRunner: it gets the body, sends
 * it, logs request and reply when debug is set, parses the reply into AdResponseBody and posts the
 * answer to the main thread. Any exception on the way becomes error 10001 with the exception's
 * text. cancel does not stop the network call; deliver checks the flag on the main thread and
 * drops answers that have not yet run. The static send also serves image downloads elsewhere.
 */
package com.cloud.hisavana.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import com.cloud.hisavana.sdk.common.AdLogger;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.callback.RequestCallback;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdResponseBody;
import com.cloud.sdk.commonutil.json.JsonUtil;
import com.cloud.sdk.commonutil.util.TaskRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts the body on TaskRunner and answers on the main thread, unless cancelled first.
 */
public class AdServerRequest {
    /**
     * Shared by every request, so ids count up from 1 across all instances.
     */
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface PostBodyProvider {
        String getPostBody();
    }

    /**
     * Fixed when the object is created, not when start is called.
     */
    private final int requestId = REQUEST_IDS.incrementAndGet();
    private RequestCallback callback;
    private PostBodyProvider postBodyProvider;
    private boolean debug;
    private String url;
    private String placementId;
    private AdxImpBean impBean;
    /**
     * Volatile because cancel may run on another thread than the main thread, where deliver reads
     * the flag.
     */
    private volatile boolean cancelled;

    public AdServerRequest setCallback(RequestCallback callback) {
        this.callback = callback;
        return this;
    }

    public AdServerRequest setPostBodyProvider(PostBodyProvider postBodyProvider) {
        this.postBodyProvider = postBodyProvider;
        return this;
    }

    public AdServerRequest setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public AdServerRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public AdServerRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public AdServerRequest setImpBean(AdxImpBean impBean) {
        this.impBean = impBean;
        return this;
    }

    public void start() {
        TaskRunner.execute(() -> {
            try {
                // The provider is asked for the body on the background thread, at send time. A
                // null provider throws and ends in the error path.
                String body = postBodyProvider.getPostBody();
                // The reply bytes are decoded as UTF-8.
                String reply = new String(send(url, body), StandardCharsets.UTF_8);
                if (debug) {
                    AdLogger.getInstance().log("ssp_load", placementId + " request " + body + " reply " + reply);
                }
                AdResponseBody response = JsonUtil.fromJson(reply, AdResponseBody.class);
                // The request id goes with the reply, so the callback can match it to its request.
                deliver(() -> callback.onSuccess(requestId, response));
            } catch (Exception e) {
                // Catches every exception, including an HTTP error status, since getInputStream
                // throws for status 400 and above.
                deliver(() -> callback.onRequestError(new TaErrorCode(10001, "request failed: " + e)));
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    private void deliver(Runnable answer) {
        MAIN.post(() -> {
            // The callback is read when the answer runs, so one set after start still receives it.
            if (!cancelled && callback != null) {
                answer.run();
            }
        });
    }

    /** Sends body as a POST (a GET when body is null) and returns the reply's bytes. */
    public static byte[] send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The connect and read limits are 10 seconds each, so a call can take longer than 10
        // seconds in total.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // With no body the connection stays a GET; setDoOutput makes it a POST with a JSON
            // body.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
