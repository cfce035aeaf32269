/*
 * Paging query for the order list; Gson writes pageNum and pageSize, each 0 when not set, into the
 * json field that is sent with the session id.
 */
package com.priridex.park.bean.request;

/**
 * One page of the user's orders.
 */
public class OrderListBean {

    private int pageNum;
    private int pageSize;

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
}
