/*
 * Serializable station record holding ids, operator details, two coordinate pairs, pile counts,
 * aggregation counts and fee texts. Site identity rests on location, so sets and maps of sites
 * merge entries that share coordinates. getDirectZH and getAlterZH turn free/total pile counts
 * into short Chinese labels, padding each number through getThirdNum. Fields are protected, so
 * subclasses can read them without the accessors.
 */
package com.priridex.park.bean.site;

import java.io.Serializable;

public class SiteBase implements Serializable {

    protected String stationId;
    protected String operatorId;
    protected String operatorLogo;
    protected String stationName;
    protected String address;
    protected String operatorName;
    protected String stationStatusDesc;
    protected int alternatingTotal;
    protected int alternatingAvaliable;
    protected int directTotal;
    /**
     * Spelled directAvalidable, unlike alternatingAvaliable; getDirectZH reads this field.
     */
    protected int directAvalidable;
    /**
     * Only this pair takes part in equals and hashCode; the BD pair below does not.
     */
    protected double stationLng;
    protected double stationLat;
    /**
     * A second coordinate pair kept apart from stationLng/stationLat; nothing here converts
     * between them.
     */
    protected double stationLngBD;
    protected double stationLatBD;
    protected int stationType;//站类型
    protected int isAggregate;//是否已聚合
    protected int privateStationQty;//私人站数
    protected int publicStationQty;//公共站数
    protected int totalStationQty;//总站数
    protected String distance;//距离
    /**
     * Port counts are plain ints, 0 until set.
     */
    protected int chargingQty;//充电口数量
    protected int idleQty;//空闲充电口数量
    protected int faultQty;//故障充电口数量




    /**
     * Fees and payment are kept as display strings, not numbers, so no arithmetic happens here.
     */
    protected String parkFee;// 停车费
    protected String serviceFee;// 服务费
    protected String electricityFee;// 电费
    protected String payment;// 支付方式
    protected String minElectricityPriceStr;// 最小电费


    /**
     * Two sites count as equal only when stationLng and stationLat match exactly; stationId is
     * ignored. hashCode follows the same two coordinates.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        // Exact == comparison, so 120.58 and 120.5800001 count as different sites.
        if (o instanceof SiteBase) {
            SiteBase oSite = (SiteBase) o;
            if (this.stationLng == oSite.stationLng
                    && this.stationLat == oSite.stationLat) {
                ret = true;
            }
        } else {
            // For null or any non-SiteBase, Object.equals compares identity, which is false here.
            ret = super.equals(o);
        }
        return ret;
    }

    /**
     * Combines the coordinates as 31 times the longitude hash plus the latitude hash, so swapping
     * the two usually changes the result.
     */
    @Override
    public int hashCode() {
        // Adding 0.0 turns -0.0 into 0.0, which equals counts as the same coordinate.
        return 31 * Double.valueOf(stationLng + 0.0).hashCode() + Double.valueOf(stationLat + 0.0).hashCode();
    }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getStationStatusDesc() {
        return stationStatusDesc;
    }

    public void setStationStatusDesc(String stationStatusDesc) {
        this.stationStatusDesc = stationStatusDesc;
    }

    public int getAlternatingTotal() {
        return alternatingTotal;
    }

    public void setAlternatingTotal(int alternatingTotal) {
        this.alternatingTotal = alternatingTotal;
    }

    public int getAlternatingAvaliable() {
        return alternatingAvaliable;
    }

    public void setAlternatingAvaliable(int alternatingAvaliable) {
        this.alternatingAvaliable = alternatingAvaliable;
    }

    public int getDirectTotal() {
        return directTotal;
    }

    public void setDirectTotal(int directTotal) {
        this.directTotal = directTotal;
    }

    public int getDirectAvalidable() {
        return directAvalidable;
    }

    public void setDirectAvalidable(int directAvalidable) {
        this.directAvalidable = directAvalidable;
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

    public double getStationLngBD() {
        return stationLngBD;
    }

    public void setStationLngBD(double stationLngBD) {
        this.stationLngBD = stationLngBD;
    }

    public double getStationLatBD() {
        return stationLatBD;
    }

    public void setStationLatBD(double stationLatBD) {
        this.stationLatBD = stationLatBD;
    }

    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    public int getIsAggregate() {
        return isAggregate;
    }

    public void setIsAggregate(int isAggregate) {
        this.isAggregate = isAggregate;
    }

    public int getPrivateStationQty() {
        return privateStationQty;
    }

    public void setPrivateStationQty(int privateStationQty) {
        this.privateStationQty = privateStationQty;
    }

    public int getPublicStationQty() {
        return publicStationQty;
    }

    public void setPublicStationQty(int publicStationQty) {
        this.publicStationQty = publicStationQty;
    }

    public int getTotalStationQty() {
        return totalStationQty;
    }

    public void setTotalStationQty(int totalStationQty) {
        this.totalStationQty = totalStationQty;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getParkFee() {
        return parkFee;
    }

    public void setParkFee(String parkFee) {
        this.parkFee = parkFee;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getMinElectricityPriceStr() {
        return minElectricityPriceStr;
    }

    public void setMinElectricityPriceStr(String minElectricityPriceStr) {
        this.minElectricityPriceStr = minElectricityPriceStr;
    }

    public String getElectricityFee() {
        return electricityFee;
    }

    public int getChargingQty() {
        return chargingQty;
    }

    public void setChargingQty(int chargingQty) {
        this.chargingQty = chargingQty;
    }

    public int getIdleQty() {
        return idleQty;
    }

    public void setIdleQty(int idleQty) {
        this.idleQty = idleQty;
    }

    public int getFaultQty() {
        return faultQty;
    }

    public void setFaultQty(int faultQty) {
        this.faultQty = faultQty;
    }

    public void setElectricityFee(String electricityFee) {
        this.electricityFee = electricityFee;
    }

    // zh
    public CharSequence getDirectZH() {
        return "空" + getThirdNum(directAvalidable) + "/总" + getThirdNum(directTotal);
    }

    /**
     * Same layout as getDirectZH but for the alternating counts, e.g. 0 free of 100 gives "空  0
     * /总100".
     */
    public CharSequence getAlterZH() {
        return "空" + getThirdNum(alternatingAvaliable) + "/总" + getThirdNum(alternatingTotal);
    }

    /**
     * Pads by size: a negative number becomes "0" with no padding; 0 to 9 gets two spaces on each
     * side ("  7  ", five characters); 10 to 99 gets two leading spaces ("  42", four characters);
     * 100 and up is bare ("150", three characters). Widths therefore differ by digit count.
     */
    private String getThirdNum(int num) {
        String number;
        if (num < 0) {
            number = "0";
        } else if (num < 10) {
            number = "  " + num + "  ";
        } else if (num < 100) {
            number = "  " + num;
        } else {
            number = "" + num;
        }
        return number;
    }
}
