package com.priridex.park.bean.update;

/**
 * Version check result; an empty updateUrl means there is no newer version.
 */
public class Update {
    /**
     * An empty value, not only null, means there is no newer version.
     */
    String updateUrl;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
