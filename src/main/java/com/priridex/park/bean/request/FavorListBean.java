/*
 * Paging query for the logged-in user's favourite stations, filled in one step through its
 * constructor; Gson writes the four fields by name into the json field that is sent with the
 * session id.
 */
package com.priridex.park.bean.request;

/**
 * One page of the favourite stations, with the user's position for distances.
 */
public class FavorListBean {

    private int pageNum;
    private int pageSize;
    /**
     * The constructor takes longitude before latitude, the reverse of LatLng's order, so callers
     * must pass the two in that order.
     */
    private double longitude;
    private double latitude;

    public FavorListBean(int pageNum, int pageSize, double longitude, double latitude) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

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
}
