package com.priridex.park.bean.request;

import java.util.ArrayList;

/**
 * Station search query with paging. orderType 2 sorts by distance and 1 by price; radius (metres, as
 * a string) or areaId limits the range, areaId null for a distance search. The int filters are 1 on
 * and -1 off. The field names, including their spelling, are what the server reads.
 */
public class StationListBean {
    public int pageNum;
    public int pageSize;
    public int orderType;
    public String stationName;
    public String radius;
    public String areaId;
    public ArrayList<String> operatorIds;
    public ArrayList<Integer> equipmentTypes;
    public ArrayList<Integer> payChannels;
    /**
     * Set each filter to 1 or -1. An unset int is sent as 0, which is neither on nor off.
     */
    public int isNewNantionalStandard;
    public int isOpenToPublic;
    public int isParkingFree;
    public int hasAvaliable;
    public double latitude;
    public double longitude;
}
