/*
 * Serializable detail record for one station: names, ids, operator, two coordinate pairs, business
 * hours, fee texts, berth and guide text, pile totals and availability, a favourite flag, a
 * picture url and discount text. Fields are private and reached only through accessors. It neither
 * extends SiteBase nor overrides equals or hashCode, so two instances are equal only when they are
 * the same object. isFavorite() gives a boolean view of the int flag.
 */
package com.priridex.park.bean.site;

import java.io.Serializable;

public class SiteDetail implements Serializable {

    private String stationName;
    private String stationId;
    private String address;
    private String operatorName;
    private String operatorId;
    /**
     * Same coordinate pairs as in SiteBase; nothing here converts between the plain and BD values.
     */
    private double stationLng;
    private double stationLat;
    private double stationLngBD;
    private double stationLatBD;
    private int stationType;//站类型
    /**
     * Kept as free text; no time parsing happens here.
     */
    private String busineHour;//营业时间
    private String payment;// 支付方式
    /**
     * Two separate String fields, each set on its own; neither is derived from the other.
     */
    private String minElectricityPriceStr;// 最小电费
    private String minElectricityPrice;
    private String electricityFee;// 电费
    private String serviceFee;// 服务费
    private String parkFee;// 停车费

    private String constructionDesc;//泊位信息
    private String operatorLogo;//运营商logo
    private String distance;//距离
    private String siteGuide;//到达指引

    /**
     * Counts default to 0 until set.
     */
    private int parkNums;//泊位数
    private int directTotal;//直流桩总个数
    /**
     * Spelled directAvaliable, while SiteBase uses directAvalidable, so copying between the two
     * types must map the field by hand.
     */
    private int directAvaliable;//直流桩可用个数
    private int alternatingTotal;//交流桩总个数
    private int alternatingAvaliable;//交流桩可用个数
    /**
     * Stored as an int rather than a boolean; see isFavorite() below.
     */
    private int isFavorite;
    private String sitePicUrl;
    private String siteDiscountInfo;// 优惠信息

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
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

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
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

    public String getBusineHour() {
        return busineHour;
    }

    public void setBusineHour(String busineHour) {
        this.busineHour = busineHour;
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

    /**
     * Returned as a raw String, so a value like "1.2" stays text.
     */
    public String getMinElectricityPrice() {
        return minElectricityPrice;
    }

    public void setMinElectricityPrice(String minElectricityPrice) {
        this.minElectricityPrice = minElectricityPrice;
    }

    public String getElectricityFee() {
        return electricityFee;
    }

    public void setElectricityFee(String electricityFee) {
        this.electricityFee = electricityFee;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getParkFee() {
        return parkFee;
    }

    public void setParkFee(String parkFee) {
        this.parkFee = parkFee;
    }

    public String getConstructionDesc() {
        return constructionDesc;
    }

    public void setConstructionDesc(String constructionDesc) {
        this.constructionDesc = constructionDesc;
    }

    public String getOperatorLogo() {
        return operatorLogo;
    }

    public void setOperatorLogo(String operatorLogo) {
        this.operatorLogo = operatorLogo;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSiteGuide() {
        return siteGuide;
    }

    public void setSiteGuide(String siteGuide) {
        this.siteGuide = siteGuide;
    }

    public int getParkNums() {
        return parkNums;
    }

    public void setParkNums(int parkNums) {
        this.parkNums = parkNums;
    }

    public int getDirectTotal() {
        return directTotal;
    }

    public void setDirectTotal(int directTotal) {
        this.directTotal = directTotal;
    }

    public int getDirectAvaliable() {
        return directAvaliable;
    }

    public void setDirectAvaliable(int directAvaliable) {
        this.directAvaliable = directAvaliable;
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

    /**
     * Gives the raw int, which may hold values other than 0 and 1.
     */
    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getSitePicUrl() {
        return sitePicUrl;
    }

    public void setSitePicUrl(String sitePicUrl) {
        this.sitePicUrl = sitePicUrl;
    }

    public String getSiteDiscountInfo() {
        return siteDiscountInfo;
    }

    public void setSiteDiscountInfo(String siteDiscountInfo) {
        this.siteDiscountInfo = siteDiscountInfo;
    }

    /**
     * Only 1 counts as favourite; 0, 2 or -1 all give false.
     */
    public boolean isFavorite(){
        return getIsFavorite()==1;
    }
}
