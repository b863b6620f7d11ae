/*
 * Runs one ad load for a code seat and passes its outcome to an app-facing listener. requestAd or
 * loadAd assigns ids and runs loadAdInternal on a background task. That method fetches the seat
 * config, rejects a missing or over-limit seat, then either hands off to the subclass's canRequest
 * for an online request or goes straight to the offline ad manager. Results come back through the
 * shared adCallback. It stamps source and trigger id on responses, falls back to an offline ad
 * after an online response error, cancels the timeout timer, and forwards load, show, click and
 * close events. Once the timer fires, later load results are only logged; subclasses supply the
 * current ad and fill the empty hooks.
 */
package com.cloud.hisavana.sdk.ad.base;

import android.text.TextUtils;

import com.cloud.hisavana.sdk.ad.nativead.NativeAdConverter;
import com.cloud.hisavana.sdk.api.listener.AdListener;
import com.cloud.hisavana.sdk.common.AdLogger;
import com.cloud.hisavana.sdk.common.callback.AdCallback;
import com.cloud.hisavana.sdk.common.constant.AdConstants;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.event.AdClickEvent;
import com.cloud.hisavana.sdk.common.model.NativeAdInfo;
import com.cloud.hisavana.sdk.common.track.TrackingReporter;
import com.cloud.hisavana.sdk.common.util.IdGenerator;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.BidInfo;
import com.cloud.hisavana.sdk.data.bean.response.ConfigCodeSeatDTO;
import com.cloud.hisavana.sdk.manager.ConfigManager;
import com.cloud.hisavana.sdk.manager.OfflineAdManager;
import com.cloud.hisavana.sdk.manager.SdkStatsManager;
import com.cloud.sdk.commonutil.json.JsonUtil;
import com.cloud.sdk.commonutil.util.CommonLogger;
import com.cloud.sdk.commonutil.util.RequestIdUtil;
import com.cloud.sdk.commonutil.util.TaskRunner;
import com.cloud.sdk.commonutil.util.TimeoutTimer;
import com.transsion.common.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AdLoader {
    protected int maxRequestCount = 1;
    /**
     * Milliseconds handed to the timer by startTimer, so 60000 allows one minute before
     * handleTimeout runs.
     */
    protected int timeoutMs = 60000;

    private final TimeoutTimer timer = new TimeoutTimer();
    /**
     * Set by handleTimeout and cleared when a load starts, by startTimer and by resetState; while
     * true, load results and errors are logged but not passed to the listener.
     */
    protected boolean timedOut = false;
    protected String triggerId;
    protected String responseRid = "";
    protected boolean loading = false;
    public String sdkVersion = "";
    protected String requestId;
    protected boolean loaded = false;
    /**
     * Latches once showsRemaining reaches zero or below. With the starting count of 1, the first
     * show takes the count to 0, is forwarded and sets this flag, so later shows are not forwarded
     * until resetState clears it.
     */
    protected boolean showLimitReached = false;
    public boolean clicked = false;
    protected AdListener adListener;
    protected boolean nativeAd = false;
    protected AtomicInteger showsRemaining = new AtomicInteger(1);
    /**
     * 0 for an online load and 1 for offline, set in loadAdInternal; it goes to every tracking
     * call and decides the source that setAdSource writes.
     */
    protected int loadMode;
    protected int sourceFlag = 1;
    /**
     * Set by loadOfflineAd and cleared by resetState; it decides whether a response error falls
     * back to an offline ad or is reported.
     */
    protected boolean offlineRequest = false;
    /**
     * Chooses onBiddingFailed over onError or onTimeOut for failures of this load.
     */
    protected boolean biddingRequest;
    protected String codeSeatId;
    /**
     * When true, loadAdInternal takes the offline branch even with a working network.
     */
    protected boolean offlineOnly;

    /**
     * adType is not stored here; subclasses report their type through getAdType.
     */
    public AdLoader(int adType, String codeSeatId) {
        this.codeSeatId = codeSeatId;
        this.sdkVersion = "2.0.1.2";
    }

    // 3: loaded in offline mode, 2: cached offline ad, 1: online ad
    private void setAdSource(AdsDTO adsDTO) {
        if (adsDTO == null) {
            return;
        }
        // With loadMode 1 every ad gets 3 whatever it holds; with loadMode 0 an ad reporting
        // isOfflineAd gets 2 and any other gets 1.
        int source = loadMode == 1 ? 3 : adsDTO.isOfflineAd() ? 2 : 1;
        adsDTO.setSource(source);
    }

    /**
     * The single callback handed out by getCallback and also called directly by loadAdInternal and
     * loadOfflineAd, so all outcomes pass through it.
     */
    protected AdCallback adCallback = new AdCallback() {
        @Override
        public void onError(TaErrorCode code) {
            // Cleared before the timeout check so a new requestAd is accepted even when this late
            // error is dropped.
            loading = false;
            if (timedOut) {
                AdLogger.getInstance().log("ssp", "Request time out");
                return;
            }

            // Cancelling stops the timer from firing handleTimeout after the error has already
            // been reported.
            if (timer != null) {
                timer.cancel();
            }
            onLoadError(code);
            TrackingReporter.trackLoadResult(null, triggerId, loadMode);
            if (adListener != null) {
                AdLogger.getInstance().log("ssp", "adError：=" + code.getErrorMessage());
                if (biddingRequest) {
                    adListener.onBiddingFailed(code);
                } else {
                    adListener.onError(code);
                }
            }
        }

        @Override
        public void onAdResponse(List<AdsDTO> adList) {
            // Stamping happens only when the first ad carries an impression request; the timeout
            // flag goes on that first ad's bean, while each ad gets its source and the current
            // triggerId.
            if (adList != null && adList.size() > 0 && adList.get(0) != null && adList.get(0).getImpBeanRequest() != null) {
                adList.get(0).getImpBeanRequest().isTimeOut = timedOut ? 1 : 0;
                for (AdsDTO ads : adList) {
                    setAdSource(ads);
                    ads.setTriggerId(triggerId);
                }

            }
            // The base handling runs even for a timed-out or empty list; only the onAdsLoaded hook
            // and responseRid depend on the checks below.
            super.onAdResponse(adList);
            if (timedOut) {
                AdLogger.getInstance().log("ssp", "Request time out");
            } else if (adList != null && adList.size() > 0) {
                onAdsLoaded(adList);
                if (adList.get(0) != null) {
                    responseRid = adList.get(0).getRid();
                }
            } else {
                AdLogger.getInstance().log("ssp", "adList is empty");
            }

        }

        @Override
        public void onAdResponseError(List<AdsDTO> adsDTOS, TaErrorCode errorCode, AdxImpBean requestdata) {
            // requestdata is dereferenced here, so callers must pass a non-null bean.
            requestdata.isTimeOut = timedOut ? 1 : 0;
            super.onAdResponseError(adsDTOS, errorCode, requestdata);
            // Fall back to an offline ad unless this already was the offline request
            if (offlineRequest) {
                // Because loadOfflineAd sets offlineRequest, a response error arriving after the
                // fallback has started is reported instead of starting another fallback.
                onError(errorCode);
            } else {
                loadOfflineAd();
            }
        }

        @Override
        public void onAdShow() {
            onAdShowHandled();
            // The counter drops on every show, including shows that are no longer forwarded.
            showsRemaining.decrementAndGet();
            if (adListener != null && !showLimitReached) {
                showLimitReached = showsRemaining.get() <= 0;
                CommonLogger.getInstance().log("ssp", "onAdShow");
                adListener.onAdShow();
            }
        }

        @Override
        public void onAdClicked(AdClickEvent event) {
            onAdClickHandled();
            clicked = true;
            if (adListener != null) {
                AdLogger.getInstance().log("ssp", "onAdClicked");
                adListener.onAdClicked(event);
            }
        }

        @Override
        public void onAdClosed() {
            onAdClosedHandled();
            // The ad tracked is whatever the subclass returns as current at close time.
            TrackingReporter.trackAdClose(getCurrentAd());
            if (adListener != null) {
                AdLogger.getInstance().log("ssp", "onAdClosed");
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdLoaded() {
            loading = false;
            if (timedOut) {
                AdLogger.getInstance().log("ssp", "Request time out");
                return;
            }

            if (timer != null) {
                timer.cancel();
            }

            onAdLoadedHandled();
            // Set only after the subclass hook has run, so the hook still sees loaded as false.
            loaded = true;

            TrackingReporter.trackLoadResult(getCurrentAd(), triggerId, loadMode);
            if (adListener != null) {
                AdLogger.getInstance().log("ssp", "onAdLoaded");
                adListener.onAdLoaded();
            }
            // Recorded after the listener call, with the same code the native path uses.
            SdkStatsManager.getInstance().record(3);
        }

        @Override
        public void onAdLoaded(List<NativeAdInfo> nativeAdInfos) {
            loading = false;

            if (timedOut) {
                AdLogger.getInstance().log("ssp", "Request time out");
                return;
            }

            if (timer != null) {
                timer.cancel();
            }

            StringBuilder builder = new StringBuilder();

            StringBuilder nativeOmidBuilder = new StringBuilder();
            // The subclass hook runs before the per-ad loop and before loaded is set.
            onNativeAdsLoaded(nativeAdInfos);

            for (NativeAdInfo nativeAdInfo : nativeAdInfos) {
                if (nativeAdInfo != null) {
                    boolean isVideo = nativeAdInfo.getMediaInfo() != null && nativeAdInfo.getMediaInfo().isVideo();
                    builder.append(isVideo ? 1 : 0);
                    int omidms = nativeAdInfo.getTrackInfo() != null && nativeAdInfo.getTrackInfo().isTracked() ? 1 : 0;
                    nativeOmidBuilder.append(omidms);
                    // Defaults to "1" when an ad has no track info; otherwise the fill code is
                    // used, and either value is only logged.
                    String omidc = "1";
                    if (nativeAdInfo.getTrackInfo() != null) {
                        omidc = "" + nativeAdInfo.getTrackInfo().getFillCode();
                    }
                    AdLogger.getInstance().log("ssp", "Track_native_fill=" + omidc);
                }
            }

            loaded = true;
            if (adListener != null && nativeAdInfos != null) {
                // Tracking is reported before conversion, so it happens even when nothing is
                // forwarded.
                TrackingReporter.trackLoadResult(getCurrentAd(), triggerId, loadMode);
                AdLogger.getInstance().log("ssp", "onAdLoaded TadNativeInfos size is:=" + nativeAdInfos.size());
                List<NativeAdInfo> tadNativeInfos = NativeAdConverter.convert(nativeAdInfos);
                // The listener is called only when the converter returns a list and the incoming
                // list was non-empty.
                if (tadNativeInfos != null && nativeAdInfos.size() > 0) {
                    adListener.onAdLoaded(tadNativeInfos);
                }
            }
            SdkStatsManager.getInstance().record(3);
        }

        @Override
        public void onMediaDownloaded(NativeAdInfo nativeAdInfo) {
            if (adListener != null) {
                AdLogger.getInstance().log("ssp", "onMediaDownloaded");
                adListener.onMediaDownloaded(nativeAdInfo);
            }
        }

        @Override
        public void onTimeOut() {
            // Delegates to handleTimeout so a subclass override also receives timer expiry.
            handleTimeout();
        }

    };

    /**
     * On expiry it clears loading and then goes through adCallback.onTimeOut, so timer expiry and
     * callback timeouts share one path.
     */
    private final TimeoutTimer.Listener timerListener = new TimeoutTimer.Listener() {
        @Override
        public void onTimeout() {
            loading = false;
            if (adCallback != null) {
                adCallback.onTimeOut();
            }
        }
    };

    protected void onLoadError(TaErrorCode errorCode) {
    }

    /**
     * Builds a bid from the ad's first price and creative id, using triggerId as the bidding token
     * and USD as currency; nothing is sent when the ad or listener is null.
     */
    protected void notifyBiddingSuccess(AdsDTO adsDTO) {
        if (adsDTO != null && adListener != null) {
            BidInfo bidInfo = new BidInfo();
            bidInfo.setPrice(adsDTO.getFirstPrice());
            bidInfo.setCodeSeatId(codeSeatId);
            bidInfo.setAdCreativeId(adsDTO.getAdCreativeId());
            bidInfo.setBiddingToken(triggerId);
            bidInfo.setCurrency(AdConstants.Currency.USD);
            adListener.onBiddingSuccess(bidInfo);
        }
    }

    protected void onAdsLoaded(List<AdsDTO> adsDTO) {
    }

    public void setOfflineOnly(boolean offlineOnly) {
        this.offlineOnly = offlineOnly;
    }

    protected abstract boolean canRequest();

    public abstract int getAdType();

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The timer is cancelled and flags are cleared before the listener is dropped, and later
     * callbacks find a null listener and skip forwarding.
     */
    public void destroy() {
        stopTimer();
        resetState();
        adListener = null;
    }

    protected void onNativeAdsLoaded(List<NativeAdInfo> nativeAdInfos) {
    }

    protected abstract AdsDTO getCurrentAd();

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Keeps an existing triggerId and generates one only when it is empty, so the id set by
     * requestAd survives; the load itself runs on a TaskRunner task and this returns at once.
     */
    public void loadAd(String requestId) {
        this.requestId = requestId;
        if (TextUtils.isEmpty(triggerId)) {
            triggerId = IdGenerator.generateId();
        }
        TaskRunner.execute(new TaskRunner.Task() {
            @Override
            public void onRun() {
                loadAdInternal();
            }
        });
    }

    protected void onAdLoadedHandled() {
    }

    protected void onAdClosedHandled() {
    }

    protected void onAdClickHandled() {
    }

    protected void onAdShowHandled() {
    }

    /**
     * Ignored while a load is in progress; otherwise each call gets a fresh trigger id and request
     * id.
     */
    public void requestAd(boolean bidding) {
        if (loading) {
            return;
        }
        loading = true;
        biddingRequest = bidding;
        triggerId = IdGenerator.generateId();
        requestId = RequestIdUtil.createRequestId();
        loadAd(requestId);
    }

    protected void handleTimeout() {
        // Setting timedOut makes later load results be dropped; a bidding load reports
        // LOAD_AD_TIMEOUT_ERROR through onBiddingFailed.
        timedOut = true;
        if (adListener != null) {
            AdLogger.getInstance().log("ssp", "onTimeOut");
            if (biddingRequest) {
                adListener.onBiddingFailed(TaErrorCode.LOAD_AD_TIMEOUT_ERROR);
            } else {
                adListener.onTimeOut();
            }
        }
    }

    public AdCallback getCallback() {
        return adCallback;
    }

    public void loadAdInternal() {
        loading = true;
        timedOut = false;
        ConfigManager.getInstance().getConfig(codeSeatId, false, new ConfigManager.ConfigCallback() {
            @Override
            public void onConfigLoaded(ConfigCodeSeatDTO configCodeSeatDTO) {
                AdLogger.getInstance().log("ssp", "loadAdInternal ");
                if (configCodeSeatDTO == null) {
                    AdLogger.getInstance().log("ssp", "\u5f53\u524d\u4ee3\u7801\u4f4d\u4e0d\u5b58\u5728 ----->" + codeSeatId);
                    adCallback.onError(TaErrorCode.CONFIG_IS_NOT_EXIT_ERROR);
                    loading = false;
                    return;
                }
                // A limit below 0 disables the check. With a limit of 3 and 3 shows already
                // counted, the seat is rejected with CONFIG_SHOW_COUNT_LIMIT_ERROR.
                if (configCodeSeatDTO.getAdShowCountLimit() > -1 && configCodeSeatDTO.getCurrentShowTimes() >= configCodeSeatDTO.getAdShowCountLimit()) {
                    AdLogger.getInstance().log("ssp", "\u5f53\u524d\u4ee3\u7801\u4f4d\u5c55\u793a\u6b21\u6570\u8fbe\u5230\u4e0a\u9650 ----- \u5df2\u5c55\u793a\u6b21\u6570=" + configCodeSeatDTO.getCurrentShowTimes() + "  \u5c55\u793a\u4e0a\u9650=" + configCodeSeatDTO.getAdShowCountLimit());
                    adCallback.onError(TaErrorCode.CONFIG_SHOW_COUNT_LIMIT_ERROR);
                    loading = false;
                    return;
                }
                // Online load when the network is available and offline mode isn't forced
                if (NetworkUtil.isNetworkAvailable() && !offlineOnly) {
                    loadMode = 0;
                    // The request is tracked before canRequest is asked, whatever it answers.
                    TrackingReporter.trackAdRequest(getAdType(), triggerId, codeSeatId, sourceFlag, loadMode);
                    // State is reset and the timer started only when canRequest returns true.
                    if (canRequest()) {
                        resetState();
                        startTimer();
                    }
                } else {
                    // The offline branch always resets and starts the timer. loadMode is set to 1
                    // before tracking and before loadOfflineAd, so responses are tagged as source
                    // 3.
                    resetState();
                    startTimer();
                    loadMode = 1;
                    TrackingReporter.trackAdRequest(getAdType(), triggerId, codeSeatId, sourceFlag, loadMode);
                    loadOfflineAd();
                }
            }
        });
    }

    /**
     * Marks the load complete and stops the timer without calling the listener.
     */
    protected void onCacheReady() {
        stopTimer();
        loaded = true;
    }

    /**
     * Clears timedOut and cancels any running countdown before re-arming, so a restart replaces
     * the old countdown instead of adding one.
     */
    protected void startTimer() {
        if (timer != null) {
            timedOut = false;
            timer.cancel();
            timer.setListener(timerListener);
            timer.setTimeout(timeoutMs);
            timer.start();
        }
    }

    protected void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    protected void loadOfflineAd() {
        // Set before asking the manager and kept until resetState.
        offlineRequest = true;
        OfflineAdManager.getInstance().getOfflineAd(codeSeatId, false, new OfflineAdManager.OfflineAdCallback() {
            @Override
            public void onOfflineAd(AdsDTO adsDTO) {
                AdLogger.getInstance().log("ssp", "\u5f53\u524d\u79bb\u7ebf\u5e7f\u544a == " + JsonUtil.toJson(adsDTO));
                List<AdsDTO> adList = new ArrayList<>();
                adList.add(adsDTO);
                // A null offline ad ends the load with AD_NO_CACHED; otherwise the single ad goes
                // through the normal response path.
                if (adsDTO != null && !adList.isEmpty()) {
                    adCallback.onAdResponse(adList);
                } else {
                    adCallback.onError(TaErrorCode.AD_NO_CACHED);
                }

            }
        });
    }

    /**
     * Returns 1 or 0 from the current ad's impression bean, or -1 when there is no current ad or
     * bean.
     */
    public int getOfflineAdFlag() {
        if (getCurrentAd() != null && getCurrentAd().getImpBeanRequest() != null) {
            return getCurrentAd().getImpBeanRequest().offlineAd ? 1 : 0;
        }
        return -1;
    }


    /**
     * Does not touch loading, loadMode, triggerId or showsRemaining, so those carry over between
     * loads.
     */
    private void resetState() {
        timedOut = false;
        loaded = false;
        showLimitReached = false;
        clicked = false;
        offlineRequest = false;
    }
}
