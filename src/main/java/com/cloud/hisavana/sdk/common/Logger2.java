package com.cloud.hisavana.sdk.common;

import com.cloud.sdk.commonutil.util.CommonLogger;

public class Logger2 extends CommonLogger {
    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 getInstance() {
        return INSTANCE;
    }
}
