/*
 * Request body for a station map query: a name, lists of operator ids, equipment types and pay
 * channels, four int flags, a center point, a radius and an aggregation level. Every field is
 * public and also has a getter and setter, so callers may use either path. The accessors add no
 * checks. Setters store list references as given, so later changes to a list show in the bean.
 */
package com.priridex.park.bean.request;

import java.util.ArrayList;

public class StationMapBean {
    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public ArrayList<String> getOperatorIds() {
        return operatorIds;
    }

    public void setOperatorIds(ArrayList<String> operatorIds) {
        this.operatorIds = operatorIds;
    }

    public ArrayList<Integer> getEquipmentTypes() {
        return equipmentTypes;
    }

    public void setEquipmentTypes(ArrayList<Integer> equipmentTypes) {
        this.equipmentTypes = equipmentTypes;
    }

    public ArrayList<Integer> getPayChannels() {
        return payChannels;
    }

    public void setPayChannels(ArrayList<Integer> payChannels) {
        this.payChannels = payChannels;
    }

    public int getIsNewNantionalStandard() {
        return isNewNantionalStandard;
    }

    public void setIsNewNantionalStandard(int isNewNantionalStandard) {
        this.isNewNantionalStandard = isNewNantionalStandard;
    }

    public int getIsParkingFree() {
        return isParkingFree;
    }

    public void setIsParkingFree(int isParkingFree) {
        this.isParkingFree = isParkingFree;
    }

    public int getIsOpenToPublic() {
        return isOpenToPublic;
    }

    public void setIsOpenToPublic(int isOpenToPublic) {
        this.isOpenToPublic = isOpenToPublic;
    }

    public int getHasAvaliable() {
        return hasAvaliable;
    }

    public void setHasAvaliable(int hasAvaliable) {
        this.hasAvaliable = hasAvaliable;
    }

    public String stationName;
    /**
     * The three lists stay null unless set, so code reading them must allow for null.
     */
    public ArrayList<String> operatorIds;
    public ArrayList<Integer> equipmentTypes;
    public ArrayList<Integer> payChannels;
    /**
     * These four int fields default to 0 when not set, so an explicit 0 cannot be told apart from
     * an unset value.
     */
    public int isNewNantionalStandard;
    public int isParkingFree;
    public int isOpenToPublic;
    public int hasAvaliable;
    /**
     * Coordinates are doubles and start at 0 until set.
     */
    public double longitude;
    public double latitude;
    /**
     * radius and aggregationLevel are floats, also 0 until set.
     */
    public float radius;
    public float aggregationLevel;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getAggregationLevel() {
        return aggregationLevel;
    }

    public void setAggregationLevel(float aggregationLevel) {
        this.aggregationLevel = aggregationLevel;
    }
}
