/*
 * Names the connector to charge at and the device that asks. The three-argument constructor leaves
 * chargeSeq null for a new charge, and the four-argument one fills it in to reopen an order.
 */
package com.priridex.park.bean.request;

/**
 * Charge request for one connector: connectorId is the scanned or typed code, or an order's connector.
 * chargeSeq is set only when an unfinished order is reopened.
 */
public class QrScan {

    private String operatorId;
    private String connectorId;
    private String deviceId;
    /**
     * Stays null unless the four-argument constructor or the setter gives it a value; a default
     * Gson then leaves the key out instead of sending null.
     */
    private String chargeSeq;

    public QrScan(String operatorId, String connectorId, String deviceId) {
        this.operatorId = operatorId;
        this.connectorId = connectorId;
        this.deviceId = deviceId;
    }

    public QrScan(String operatorId, String connectorId, String deviceId, String chargeSeq) {
        this.operatorId = operatorId;
        this.connectorId = connectorId;
        this.deviceId = deviceId;
        this.chargeSeq = chargeSeq;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getConnectorId() {
        return connectorId;
    }

    public void setConnectorId(String connectorId) {
        this.connectorId = connectorId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChargeSeq() {
        return chargeSeq;
    }

    public void setChargeSeq(String chargeSeq) {
        this.chargeSeq = chargeSeq;
    }
}
