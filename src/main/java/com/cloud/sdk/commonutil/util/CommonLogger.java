package com.cloud.sdk.commonutil.util;

import android.util.Log;

public class CommonLogger {
    private static final CommonLogger INSTANCE = new CommonLogger();

    public static CommonLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
