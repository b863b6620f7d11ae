package com.cloud.hisavana.sdk.data.bean.response;

public class ConfigCodeSeatDTO {
    private String codeSeatId;
    private int adShowCountLimit = -1;
    /** Counted on this device by ConfigManager, not sent by the service. */
    private int currentShowTimes;

    public String getCodeSeatId() {
        return codeSeatId;
    }

    public int getAdShowCountLimit() {
        return adShowCountLimit;
    }

    public int getCurrentShowTimes() {
        return currentShowTimes;
    }

    public void setCurrentShowTimes(int currentShowTimes) {
        this.currentShowTimes = currentShowTimes;
    }
}
