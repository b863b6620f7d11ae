// Stand-in for the host's context holder: hands out the running Application.
package com.transsion.context;

import android.content.Context;

public class AppContextHolder {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
