/*
 * Holds the detail of one order, with a getter and setter for every field; nothing is computed or
 * checked here. The station position is two doubles, the money and energy values are number
 * strings, and hasComment is a flag.
 */
package com.priridex.park.bean.order;

/**
 * Full order as shown on the order detail screen; amounts and energy are plain number strings.
 */
public class OrderDetail {

    private String operatorId;
    /**
     * The phone number and picture address stay strings exactly as given.
     */
    private String operatorTel;
    private String stationId;
    private String stationName;
    private String stationAddress;
    private String stationPic;
    /**
     * Longitude comes before latitude here. Both default to 0, so an unset position reads as 0,0
     * rather than as missing.
     */
    private double stationLng;
    private double stationLat;
    /**
     * These are number strings; parse them with BigDecimal or Double before doing arithmetic. A
     * null value makes such parsing throw NullPointerException, and an empty one throws
     * NumberFormatException.
     */
    private String elect;
    private String electricityFee;
    /**
     * The equipment type is kept as a string, so any code the server sends passes through
     * unchanged.
     */
    private String equipmentType;
    private String chargeSeq;
    private String equipmentId;
    /**
     * Only the state text is held here; unlike Order, there is no numeric state code.
     */
    private String orderStateStr;
    /**
     * Three money strings, each held on its own; this class derives none of them from the others.
     */
    private String chargingFee;
    private String serviceMoney;
    private String money;
    private String startTime;
    private String endTime;
    /**
     * chargingTimeStr is stored as given, not worked out from startTime and endTime.
     */
    private String chargingTimeStr;
    /**
     * false by default, so a missing value counts as no comment.
     */
    private boolean hasComment;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorTel() {
        return operatorTel;
    }

    public void setOperatorTel(String operatorTel) {
        this.operatorTel = operatorTel;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public String getStationPic() {
        return stationPic;
    }

    public void setStationPic(String stationPic) {
        this.stationPic = stationPic;
    }

    public double getStationLng() {
        return stationLng;
    }

    public void setStationLng(double stationLng) {
        this.stationLng = stationLng;
    }

    public double getStationLat() {
        return stationLat;
    }

    public void setStationLat(double stationLat) {
        this.stationLat = stationLat;
    }

    public String getElect() {
        return elect;
    }

    public void setElect(String elect) {
        this.elect = elect;
    }

    public String getElectricityFee() {
        return electricityFee;
    }

    public void setElectricityFee(String electricityFee) {
        this.electricityFee = electricityFee;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getChargeSeq() {
        return chargeSeq;
    }

    public void setChargeSeq(String chargeSeq) {
        this.chargeSeq = chargeSeq;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getOrderStateStr() {
        return orderStateStr;
    }

    public void setOrderStateStr(String orderStateStr) {
        this.orderStateStr = orderStateStr;
    }

    public String getChargingFee() {
        return chargingFee;
    }

    public void setChargingFee(String chargingFee) {
        this.chargingFee = chargingFee;
    }

    public String getServiceMoney() {
        return serviceMoney;
    }

    public void setServiceMoney(String serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getChargingTimeStr() {
        return chargingTimeStr;
    }

    public void setChargingTimeStr(String chargingTimeStr) {
        this.chargingTimeStr = chargingTimeStr;
    }

    /**
     * The is-prefix getter and the matching setter both name a JavaBeans property called
     * hasComment.
     */
    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }
}
