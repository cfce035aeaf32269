package com.priridex.park.bean.ad;

/**
 * Request body carrying the token from the WeChat deep link.
 */
public class WxToken {
    /**
     * The field name is the JSON key of the request body.
     */
    String token;

    public WxToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
