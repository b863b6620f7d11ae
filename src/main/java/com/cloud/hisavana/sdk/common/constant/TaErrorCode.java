/*
 * An ad error made of a fixed code and message. The constants give codes 10002 to 10009, and
 * AdServerRequest creates code 10001 for failed requests.
 */
package com.cloud.hisavana.sdk.common.constant;

/**
 * There is no equals override, so only the shared constants can be compared by reference; compare
 * other instances with getErrorCode.
 */
public class TaErrorCode {
    public static final TaErrorCode CONFIG_IS_NOT_EXIT_ERROR = new TaErrorCode(10002, "code seat config does not exist");
    public static final TaErrorCode CONFIG_SHOW_COUNT_LIMIT_ERROR = new TaErrorCode(10003, "code seat show count limit reached");
    public static final TaErrorCode AD_NO_CACHED = new TaErrorCode(10004, "no cached offline ad");
    public static final TaErrorCode LOAD_AD_TIMEOUT_ERROR = new TaErrorCode(10005, "load ad timeout");
    public static final TaErrorCode RESPONSE_PMID_DIFFRENT_ERROR = new TaErrorCode(10006, "response code seat id differs from the request's");
    public static final TaErrorCode RESPONSE_ADT_DIFFRENT_ERROR = new TaErrorCode(10007, "response ad type differs from the request's");
    public static final TaErrorCode SELF_AD_BE_FILTER = new TaErrorCode(10008, "all ads were filtered out");
    public static final TaErrorCode RESPONSE_AD_IS_EMPTY = new TaErrorCode(10009, "response has no ads");

    private final int errorCode;
    private final String errorMessage;

    /**
     * Both values are set here and cannot change afterwards.
     */
    public TaErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
