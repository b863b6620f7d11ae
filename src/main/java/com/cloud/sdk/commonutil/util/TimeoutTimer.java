package com.cloud.sdk.commonutil.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener on the main thread once the timeout has passed since start, unless cancelled.
 */
public class TimeoutTimer {
    public interface Listener {
        void onTimeout();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int timeoutMs;
    private final Runnable fire = () -> {
        if (listener != null) {
            listener.onTimeout();
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void start() {
        handler.postDelayed(fire, timeoutMs);
    }

    public void cancel() {
        handler.removeCallbacks(fire);
    }
}
