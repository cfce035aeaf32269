/*
 * Carries one station's ids and the add-or-remove flag; MapFragment fills it from the last tapped
 * marker and hands its Gson form to the presenter's collectSite together with the session id.
 */
package com.priridex.park.bean.request;

/**
 * Favourite request for a station; operationType "1" adds it and "0" removes it.
 */
public class CollectBean {

    private String stationId;
    private String operatorId;
    /**
     * This is a String, so Gson writes the flag quoted, for example "1" rather than 1.
     */
    private String operationType;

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

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
