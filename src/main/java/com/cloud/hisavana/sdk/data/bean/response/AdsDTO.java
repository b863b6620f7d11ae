/*
 * One ad from the reply, filled in by parsing. The setters for cacheTime, abTest, extInfo,
 * adSeatType and scales share their names with fields of AdResponseBody.Data, and the request bean
 * setter attaches an AdxImpBean to the ad.
 */
package com.cloud.hisavana.sdk.data.bean.response;

import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;

import java.util.List;

public class AdsDTO {
    private int codeSeatType;
    private long adCreativeId;
    private double firstPrice;
    private String rid;
    private String adm;
    private String clickUrl;
    /** Set by the service on ads that may be kept and served offline. */
    private boolean offlineAdEnable;
    private NativeBean nativeObject;
    /**
     * Read as NativeAdInfo's fill code and put into the tracking bundles.
     */
    private int source;
    private String triggerId;
    private long fill_ts;
    private long cacheTime;
    private String abTest;
    private String extInfo;
    private String adSeatType;
    private List<String> scales;
    /**
     * When it is null, isOfflineAd returns false.
     */
    private AdxImpBean impBeanRequest;

    /** True for an ad handed out by OfflineAdManager. */
    public boolean isOfflineAd() {
        return impBeanRequest != null && impBeanRequest.offlineAd;
    }

    public boolean isOfflineAdEnable() {
        return offlineAdEnable;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public AdxImpBean getImpBeanRequest() {
        return impBeanRequest;
    }

    public void setImpBeanRequest(AdxImpBean impBeanRequest) {
        this.impBeanRequest = impBeanRequest;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public String getRid() {
        return rid;
    }

    public double getFirstPrice() {
        return firstPrice;
    }

    public long getAdCreativeId() {
        return adCreativeId;
    }

    public int getCodeSeatType() {
        return codeSeatType;
    }

    public NativeBean getNativeObject() {
        return nativeObject;
    }

    public String getAdm() {
        return adm;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setFill_ts(long fill_ts) {
        this.fill_ts = fill_ts;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setAbTest(String abTest) {
        this.abTest = abTest;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setAdSeatType(String adSeatType) {
        this.adSeatType = adSeatType;
    }

    public void setScales(List<String> scales) {
        this.scales = scales;
    }
}
