/*
 * Paging query for one station's comments, written by Gson into the json field; the matching call
 * returns a list of Comment.
 */
package com.priridex.park.bean.request;

/**
 * One page of a station's comments.
 */
public class CommentBean {

    /**
     * Being ints, both paging fields are 0 when never set, and Gson sends that 0.
     */
    private int pageNum;
    private int pageSize;
    private String stationId;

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

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
