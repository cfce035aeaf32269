/*
 * Carries a single AccessToken string through a getter and setter pair.
 */
package com.priridex.park.bean.charge;

public class QrHeader {

    String AccessToken;


    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.AccessToken = accessToken;
    }
}
