/*
 * Each public method builds a Bundle of event fields and passes it with an event name to send,
 * which adds the TID constant to every event. adBundle adds the ad's rid and source only when the
 * ad is non-null.
 */
package com.cloud.hisavana.sdk.common.track;

import android.os.Bundle;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.transsion.a.a_2;

/**
 * Sends each ad event with its data through the analytics client.
 */
public class TrackingReporter {
    private static final int TID = 4466;

    public static void trackAdRequest(int adType, String triggerId, String codeSeatId, int sourceFlag, int loadMode) {
        Bundle bundle = new Bundle();
        bundle.putInt("ad_type", adType);
        bundle.putString("trigger_id", triggerId);
        bundle.putString("code_seat_id", codeSeatId);
        bundle.putInt("source_flag", sourceFlag);
        bundle.putInt("load_mode", loadMode);
        send("ad_request", bundle);
    }

    public static void trackLoadResult(AdsDTO ad, String triggerId, int loadMode) {
        Bundle bundle = adBundle(ad);
        bundle.putString("trigger_id", triggerId);
        bundle.putInt("load_mode", loadMode);
        // A null ad gives filled=false, and the bundle then has no rid or source.
        bundle.putBoolean("filled", ad != null);
        send("ad_load_result", bundle);
    }

    public static void trackAdClose(AdsDTO ad) {
        send("ad_close", adBundle(ad));
    }

    private static Bundle adBundle(AdsDTO ad) {
        Bundle bundle = new Bundle();
        if (ad != null) {
            bundle.putString("rid", ad.getRid());
            bundle.putInt("source", ad.getSource());
        }
        return bundle;
    }

    private static void send(String name, Bundle bundle) {
        new a_2(name, TID).a(bundle, null).a();
    }
}
