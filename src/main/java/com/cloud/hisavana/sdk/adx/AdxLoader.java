/*
 * Builds and sends an ad request for one placement id and ad type, then checks and filters the
 * server's reply before handing it to an AdLoadListener. loadAd cancels any earlier request, fills
 * a fresh AdxImpBean from the fields and its arguments, and starts an AdServerRequest whose
 * callback reads those same fields when the reply arrives. A reply is accepted only if its code is
 * 0, it carries ads, and its seat id and seat type match the request. Ads that pass are stamped
 * with the fill time and response-wide data. destroy cancels the request and drops the listener,
 * so later replies reach no one.
 */
package com.cloud.hisavana.sdk.adx;

import android.text.TextUtils;

import com.cloud.hisavana.sdk.api.config.SdkConfig;
import com.cloud.hisavana.sdk.common.AdLogger;
import com.cloud.hisavana.sdk.common.callback.AdLoadListener;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.AdServerRequest;
import com.cloud.hisavana.sdk.common.http.ResponseProcessor;
import com.cloud.hisavana.sdk.common.http.callback.RequestCallback;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdResponseBody;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.server.ServerUrls;

import java.util.Iterator;
import java.util.List;

/**
 * adx ad loader
 */
public class AdxLoader {

    /**
     * The request in flight, if any; loadAd and destroy cancel it through resetRequest so at most
     * one is kept.
     */
    private AdServerRequest currentRequest;
    protected String pmid;
    private int adType;
    /**
     * Number of ads asked for per request, copied into the bean as mAdCount; starts at 1.
     */
    protected int adCount;
    private AdxImpBean impBean;

    /**
     * Every callback path checks this for null before use, so clearing it in destroy silences
     * pending results.
     */
    protected AdLoadListener listener = null;

    /**
     * Holds the response's own ad list, which the filter loop shrinks in place.
     */
    protected List<AdsDTO> ads = null;

    public AdxLoader(String pmid, int adType) {
        this.pmid = pmid;
        this.adType = adType;
        adCount = 1;
    }

    /**
     * Cancels and forgets the current request so a reply to it cannot overwrite a newer load.
     */
    private void resetRequest() {
        if (currentRequest != null) {
            AdLogger.getInstance().log("ssp_load", "Called AdxBannerView more than once. Auto reset request.");
            currentRequest.cancel();
            currentRequest = null;
        }
    }

    public void destroy() {
        resetRequest();
        listener = null;
        AdLogger.getInstance().log("ssp_load", "adx ad destroy");
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }

    /**
     * Always returns true; success or failure is reported only through the listener. The bean is
     * rebuilt on each call, so requestId, requestType and triggerId apply to this load alone.
     */
    public boolean loadAd(String requestId, int requestType, String triggerId) {
        resetRequest();
        impBean = new AdxImpBean();
        impBean.adt = adType;
        impBean.pmid = pmid;
        impBean.mAdCount = adCount;
        impBean.requestId = requestId;
        impBean.requestType = requestType;
        impBean.triggerId = triggerId;

        // The callbacks and the body provider read the impBean field rather than a copied value,
        // so they see whichever bean the latest loadAd stored.
        AdServerRequest adRequest = new AdServerRequest()
                .setCallback(new RequestCallback() {

                    protected void onAdResponse(int requestId, AdResponseBody adResponse) {
                        // Runs on every response, null included, before the code is checked.
                        ResponseProcessor.process(adResponse);
                        if (adResponse != null && adResponse.getCode() == 0) {
                            AdLogger.getInstance().log("ssp_load",
                                    "start load ad... \n -1-> impBean = " + impBean.toString() +
                                            " \n -2-> got data from net, response is : " + adResponse);
                            if (adResponse.getData() != null && adResponse.getData().getAds() != null
                                    && adResponse.getData().getAds().size() > 0) {
                                ads = adResponse.getData().getAds();
                                List<String> scales = adResponse.getData().getScales();
                                // A reply for another placement is rejected, and the unfiltered
                                // ads are passed with the error.
                                if (!TextUtils.equals(adResponse.getData().getCodeSeatId(), pmid)) {
                                    AdLogger.getInstance().log("ssp_load", "response pmid is diffrent with request's");
                                    if (listener != null) {
                                        listener.onAdLoadFailed(ads, TaErrorCode.RESPONSE_PMID_DIFFRENT_ERROR, impBean);
                                    }
                                    return;
                                }
                                // Same rule for the seat type, checked only after the placement id
                                // matches.
                                if (adType != adResponse.getData().getCodeSeatType()) {
                                    AdLogger.getInstance().log("ssp_load", "response adt is diffrent with request's");
                                    if (listener != null) {
                                        listener.onAdLoadFailed(ads, TaErrorCode.RESPONSE_ADT_DIFFRENT_ERROR, impBean);
                                    }
                                    return;
                                }
                                Iterator<AdsDTO> iterator = ads.iterator();
                                String adSeatType = adResponse.getData().getAdSeatType();
                                while (iterator.hasNext()) {
                                    AdsDTO ad = iterator.next();
                                    // Null entries are removed through the iterator, which is the
                                    // way to delete from the list while walking it.
                                    if (ad == null) {
                                        AdLogger.getInstance().log("ssp_load", "ad is null,remove from list");
                                        iterator.remove();
                                        continue;
                                    } else if (ad.getCodeSeatType() == 1 && (ad.getNativeObject() == null
                                            || ad.getNativeObject().getMainImages() == null
                                            || ad.getNativeObject().getMainImages().size() == 0
                                            || TextUtils.isEmpty(ad.getNativeObject()
                                            .getMainImages().get(0).getUrl()))) {
                                        // native ads without a main image are dropped
                                        AdLogger.getInstance().log("ssp_load", "Native ad's image is empty,remove from list");
                                        // For seat type 1, an ad stays only if its native object
                                        // has a non-empty main image list whose first entry has a
                                        // non-empty URL; an ad lacking that is removed.
                                        iterator.remove();
                                        continue;
                                    }
                                    // Each kept ad records the local fill time and the response's
                                    // cache time, A/B data, extra info, seat type and the request
                                    // bean.
                                    ad.setFill_ts(System.currentTimeMillis());
                                    ad.setCacheTime(adResponse.getData().getCacheTime());
                                    ad.setAbTest(adResponse.getData().getAbTest());
                                    ad.setExtInfo(adResponse.getData().getExtInfo());
                                    ad.setImpBeanRequest(impBean);
                                    ad.setAdSeatType(adSeatType);
                                    // Scales go only to ads with non-empty adm, and only when the
                                    // response supplied them.
                                    if (!TextUtils.isEmpty(ad.getAdm()) && scales != null) {
                                        ad.setScales(scales);
                                    }
                                }

                                if (listener != null) {
                                    // If the filter removed everything, for example two ads that
                                    // were both null, the load fails with SELF_AD_BE_FILTER and no
                                    // ad list.
                                    if (ads.size() > 0) {
                                        listener.onAdLoaded(ads);
                                    } else {
                                        listener.onAdLoadFailed(null, TaErrorCode.SELF_AD_BE_FILTER, impBean);
                                    }
                                }

                            } else {
                                AdLogger.getInstance().log("ssp_load", "a ds list is empty");
                                if (listener != null)
                                    listener.onAdLoadFailed(null, TaErrorCode.RESPONSE_AD_IS_EMPTY, impBean);
                            }

                        } else {
                            // Covers a non-zero code and a null response alike; both are logged
                            // before the listener check.
                            AdLogger.getInstance().log("ssp_load", "业务错误 --> " + (adResponse != null ?
                                    "error,response code is :" + adResponse.getCode() + ",response msg is " +
                                            adResponse.getMessage() + " ******" : " error, response is null"));
                            if (listener == null) {
                                return;
                            }
                            if (adResponse != null) {
                                listener.onAdLoadFailed(null, new TaErrorCode(adResponse.getCode(), adResponse.getMessage()), impBean);
                            } else {
                                // A null response has no code of its own, so 10001 with a fixed
                                // message is reported.
                                listener.onAdLoadFailed(null, new TaErrorCode(10001, "response is null"), impBean);
                            }
                        }
                    }

                    @Override
                    protected void onRequestSuccess(int requestId, Object response) {
                        // Every success goes through onAdResponse; a null response takes the error
                        // branch there, while an object of another type would throw
                        // ClassCastException on the cast.
                        onAdResponse(requestId, (AdResponseBody) response);
                    }

                    @Override
                    public void onRequestError(TaErrorCode adError) {
                        // The listener is told first; the message is logged only when an error
                        // object is present.
                        if (listener != null) {
                            listener.onAdLoadFailed(null, adError, impBean);
                        }
                        if (adError != null) {
                            AdLogger.getInstance().log("ssp_load", "load ad error adError=" + adError.getErrorMessage());
                        }
                    }
                }).setPostBodyProvider(new AdServerRequest.PostBodyProvider() {
                    @Override
                    public String getPostBody() {
                        // Called by the request to get the body, built from the bean this load
                        // filled.
                        return RequestBodyBuilder.build(impBean);
                    }
                }).setDebug(SdkConfig.isDebug())
                .setUrl(ServerUrls.getHost() + ServerUrls.getAdPath())
                .setPlacementId(pmid)
                .setImpBean(impBean);
        currentRequest = adRequest;
        // The new request is stored before start so a following loadAd or destroy can cancel it.
        if (currentRequest != null) {
            currentRequest.start();
        }
        return true;
    }

}
