package com.priridex.park.bean.ad;

/**
 * Session handed out for a WeChat login token.
 */
public class WxSession {
    /**
     * The field name is the JSON key; renaming it changes the payload.
     */
    String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
