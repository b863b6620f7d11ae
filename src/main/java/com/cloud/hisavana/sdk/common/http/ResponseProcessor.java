/*
 * Walks a parsed reply and stores each ad marked as offline-capable in OfflineAdManager, under the
 * reply's code seat id.
 */
package com.cloud.hisavana.sdk.common.http;

import com.cloud.hisavana.sdk.data.bean.response.AdResponseBody;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.manager.OfflineAdManager;

public class ResponseProcessor {
    /** Hands the reply's offline-capable ads to OfflineAdManager. */
    public static void process(AdResponseBody response) {
        // A missing reply, data block or ad list ends the call quietly.
        if (response == null || response.getData() == null || response.getData().getAds() == null) {
            return;
        }
        for (AdsDTO ad : response.getData().getAds()) {
            if (ad != null && ad.isOfflineAdEnable()) {
                // Null entries and ads without the offline flag are skipped.
                OfflineAdManager.getInstance().add(response.getData().getCodeSeatId(), ad);
            }
        }
    }
}
