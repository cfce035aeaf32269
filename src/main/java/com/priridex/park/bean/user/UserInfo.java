/*
 * Read by Gson from the login, user info and avatar answers; its sessionId is what later calls
 * send as their sessionId field.
 */
package com.priridex.park.bean.user;

import java.io.Serializable;

/**
 * Logged-in user as the server returns it. Serializable because UserSession stores it as an object.
 */
public class UserInfo implements Serializable {

    /**
     * A fixed version id, so a stored object still reads back after the class is rebuilt, as long
     * as its fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String sessionId;
    private String userName;
    private String mobile;
    private String userAvatar;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
