package com.cloud.hisavana.sdk.data.bean.request;

/**
 * One ad request; sent to the ad service as JSON and kept on each ad it brought.
 */
public class AdxImpBean {
    public int adt;
    public String pmid;
    public int mAdCount;
    public String requestId;
    public int requestType;
    public String triggerId;
    public int isTimeOut;
    public boolean offlineAd;
}
