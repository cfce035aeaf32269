package com.priridex.park.bean.ad;

/**
 * Launch-page ad. adType 1 is an image and 2 a video, both at picUrl; status 0 means the ad is off.
 * validEndDate is a date string in TimeUtil.DATE_FORMAT.
 */
public class Advertise {

    private String picUrl;
    /**
     * An int, so a missing value reads as 0, which is "off".
     */
    private int status;
    private int adType;
    private String href;
    /**
     * Read with TimeUtil.parseDate(TimeUtil.DATE_FORMAT, ...); null or bad text gives 0.
     */
    private String validEndDate;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getValidEndDate() {
        return validEndDate;
    }

    public void setValidEndDate(String validEndDate) {
        this.validEndDate = validEndDate;
    }
}
