/*
 * Carries one order as received, with a getter and setter per field. Every value stays the string
 * or int it was given; nothing is parsed or formatted here. getOrderStatusZH is the one accessor
 * whose name differs from its field.
 */
package com.priridex.park.bean.order;

/**
 * One row of the order list. Money and energy come as display strings ("12.00元", "0.00度"); orderState 5
 * is paid, and -1, -2 are other finished states.
 */
public class Order {

    private String operatorId;
    private String operatorName;
    private String operatorLogo;
    private String stationName;
    /**
     * These identifiers are kept as strings, so leading zeros or letters survive unchanged.
     */
    private String chargeSeq;
    private String connectorId;
    /**
     * The unit suffix must be stripped before these can be read as numbers.
     * Double.parseDouble("12.00元") throws NumberFormatException.
     */
    private String totalElect;
    private String totalMoney;
    /**
     * startTime stays text; nothing here turns it into a time value.
     */
    private String startTime;
    /**
     * Defaults to 0 when unset, which is none of the states listed for this field.
     */
    private int orderState;
    private String orderStateStr;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorLogo() {
        return operatorLogo;
    }

    public void setOperatorLogo(String operatorLogo) {
        this.operatorLogo = operatorLogo;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getChargeSeq() {
        return chargeSeq;
    }

    public void setChargeSeq(String chargeSeq) {
        this.chargeSeq = chargeSeq;
    }

    public String getConnectorId() {
        return connectorId;
    }

    public void setConnectorId(String connectorId) {
        this.connectorId = connectorId;
    }

    public String getTotalElect() {
        return totalElect;
    }

    public void setTotalElect(String totalElect) {
        this.totalElect = totalElect;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    /**
     * Display text of the state, as the server words it in orderStateStr.
     */
    public String getOrderStatusZH() {
        // Reads orderStateStr. Because the getter and setter names differ, JavaBeans introspection
        // treats them as two separate properties, orderStatusZH and orderStateStr.
        return orderStateStr;
    }

    public void setOrderStateStr(String orderStateStr) {
        this.orderStateStr = orderStateStr;
    }
}
