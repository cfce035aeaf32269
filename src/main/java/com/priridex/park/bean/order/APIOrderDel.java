/*
 * Carries one chargeSeq string, read and written through its getter and setter.
 */
package com.priridex.park.bean.order;

public class APIOrderDel {
    String chargeSeq;


    public String getChargeSeq() {
        return chargeSeq;
    }

    public void setChargeSeq(String chargeSeq) {
        this.chargeSeq = chargeSeq;
    }
}
