package com.priridex.park.bean.request;

/**
 * Version check request carrying the app's versionName.
 */
public class UpdateBean {

    /**
     * Holds the versionName string, not the integer versionCode.
     */
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
