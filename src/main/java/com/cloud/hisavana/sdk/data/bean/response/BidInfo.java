package com.cloud.hisavana.sdk.data.bean.response;

public class BidInfo {
    private double price;
    private String codeSeatId;
    private long adCreativeId;
    private String biddingToken;
    private String currency;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCodeSeatId(String codeSeatId) {
        this.codeSeatId = codeSeatId;
    }

    public void setAdCreativeId(long adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public void setBiddingToken(String biddingToken) {
        this.biddingToken = biddingToken;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
