package com.cloud.hisavana.sdk.server;

/**
 * The ad service's address comes from the system property hisavana.host, read at each use.
 */
public class ServerUrls {
    public static String getHost() {
        return System.getProperty("hisavana.host", "");
    }

    public static String getAdPath() {
        return "/ad";
    }

    public static String getConfigPath() {
        return "/config";
    }
}
