/*
 * Holds one shared CommonLogger subclass instance, created when the class loads and returned by
 * every getInstance call.
 */
package com.cloud.hisavana.sdk.common;

import com.cloud.sdk.commonutil.util.CommonLogger;

public class AdLogger extends CommonLogger {
    private static final AdLogger INSTANCE = new AdLogger();

    public static AdLogger getInstance() {
        return INSTANCE;
    }
}
