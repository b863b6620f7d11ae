/*
 * Debug mode is on only when the "hisavana" log tag is loggable at DEBUG level.
 */
package com.cloud.hisavana.sdk.api.config;

import android.util.Log;

public class SdkConfig {
    public static boolean isDebug() {
        return Log.isLoggable("hisavana", Log.DEBUG);
    }
}
