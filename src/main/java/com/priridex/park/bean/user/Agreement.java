/*
 * Holds a single agreement URL string behind a plain getter and setter.
 */
package com.priridex.park.bean.user;

public class Agreement {
    String agreementUrl;

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }
}
