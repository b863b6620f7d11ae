package com.tornetra.applovin.adapter;

import android.util.Log;

import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public class AdapterUtil {
    private static final String TAG = "TorneTraAdapter";

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logW(String msg) {
        Log.w(TAG, msg);
    }

    // Both parameter loggers run before the proxies' null check, so they take null.
    public static void logMaxAdapterParameters(String msg, MaxAdapterResponseParameters parameters) {
        logW(msg + " --> parameters = " + parameters);
    }

    public static void logMaxAdapterResponseParameters(String msg, MaxAdapterResponseParameters parameters) {
        logW(msg + " --> placementId = " + (parameters == null ? null : parameters.getThirdPartyAdPlacementId()));
    }
}
