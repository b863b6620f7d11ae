package com.cloud.sdk.commonutil.util;

import java.util.UUID;

public class RequestIdUtil {
    public static String createRequestId() {
        return System.currentTimeMillis() + UUID.randomUUID().toString().substring(0, 8);
    }
}
