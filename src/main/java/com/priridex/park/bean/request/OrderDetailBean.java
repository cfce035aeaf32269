/*
 * Request body carrying one chargeSeq string, read and written through getter and setter.
 */
package com.priridex.park.bean.request;

public class OrderDetailBean {

    private String chargeSeq;

    public String getChargeSeq() {
        return chargeSeq;
    }

    public void setChargeSeq(String chargeSeq) {
        this.chargeSeq = chargeSeq;
    }
}
