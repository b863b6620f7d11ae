package com.cloud.hisavana.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.context.AppContextHolder;

/**
 * Counts each recorded code in SharedPreferences.
 */
public class SdkStatsManager {
    private static final SdkStatsManager INSTANCE = new SdkStatsManager();

    public static SdkStatsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void record(int code) {
        SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences("hisavana_stats", Context.MODE_PRIVATE);
        prefs.edit().putInt("code_" + code, prefs.getInt("code_" + code, 0) + 1).apply();
    }
}
