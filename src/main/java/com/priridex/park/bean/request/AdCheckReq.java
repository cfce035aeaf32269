/*
 * Request body with an ad id and a boxed Integer position, so position stays null until set.
 */
package com.priridex.park.bean.request;

public class AdCheckReq {

    private String adId;
    private Integer position;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
