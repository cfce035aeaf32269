/*
 * Names one station by its station and operator ids; on a marker tap MapFragment fills it with
 * MapState's stored position and hands its Gson form to the presenter's loadSiteDetail.
 */
package com.priridex.park.bean.request;

/**
 * Station detail request; the position is the user's, for the distance.
 */
public class SiteDetailBean {

    private String stationId;
    private String operatorId;
    /**
     * Decimal degrees held as doubles, 0.0 unless set.
     */
    private double latitude;
    private double longitude;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
