package com.cloud.hisavana.sdk.manager;

import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.sdk.commonutil.json.JsonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the newest offline-capable ad of each code seat.
 */
public class OfflineAdManager {
    private static final OfflineAdManager INSTANCE = new OfflineAdManager();
    private final Map<String, AdsDTO> ads = new ConcurrentHashMap<>();

    public interface OfflineAdCallback {
        void onOfflineAd(AdsDTO adsDTO);
    }

    public static OfflineAdManager getInstance() {
        return INSTANCE;
    }

    public void add(String codeSeatId, AdsDTO ad) {
        ads.put(codeSeatId, ad);
    }

    /**
     * Answers a copy of the seat's ad, carrying an impression bean marked offline, or null; consume
     * also drops it from the cache.
     */
    public void getOfflineAd(String codeSeatId, boolean consume, OfflineAdCallback callback) {
        AdsDTO kept = consume ? ads.remove(codeSeatId) : ads.get(codeSeatId);
        AdsDTO ad = kept == null ? null : JsonUtil.fromJson(JsonUtil.toJson(kept), AdsDTO.class);
        if (ad != null) {
            AdxImpBean impBean = new AdxImpBean();
            impBean.pmid = codeSeatId;
            impBean.adt = ad.getCodeSeatType();
            impBean.offlineAd = true;
            ad.setImpBeanRequest(impBean);
        }
        callback.onOfflineAd(ad);
    }
}
