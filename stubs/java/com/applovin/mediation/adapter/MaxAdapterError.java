// Stand-in for AppLovin MAX (not served here): the error an adapter reports.
package com.applovin.mediation.adapter;

public class MaxAdapterError {
    public static final MaxAdapterError AD_EXPIRED = new MaxAdapterError(-5302, "Ad expired");
    private final int code;
    private final String message;

    public MaxAdapterError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
