/*
 * The parsed ad service reply: a status code, a message and a data block. All fields here,
 * including those of Data, have getters only, so their values come from parsing, as JsonUtil does
 * in AdServerRequest.
 */
package com.cloud.hisavana.sdk.data.bean.response;

import java.util.List;

public class AdResponseBody {
    private int code;
    private String message;
    /**
     * May be null; ResponseProcessor checks this before reading the ads.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String codeSeatId;
        private int codeSeatType;
        private String adSeatType;
        private long cacheTime;
        private String abTest;
        private String extInfo;
        private List<String> scales;
        /**
         * May be null or contain null entries; ResponseProcessor skips both.
         */
        private List<AdsDTO> ads;

        public String getCodeSeatId() {
            return codeSeatId;
        }

        public int getCodeSeatType() {
            return codeSeatType;
        }

        public String getAdSeatType() {
            return adSeatType;
        }

        public long getCacheTime() {
            return cacheTime;
        }

        public String getAbTest() {
            return abTest;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public List<String> getScales() {
            return scales;
        }

        public List<AdsDTO> getAds() {
            return ads;
        }
    }
}
