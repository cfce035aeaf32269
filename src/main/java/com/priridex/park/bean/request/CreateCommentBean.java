/*
 * Pairs an order id with the comment text; both are set at construction, and Gson writes them
 * under the names orderId and content.
 */
package com.priridex.park.bean.request;

/**
 * Comment on a finished order; orderId is the order's chargeSeq.
 */
public class CreateCommentBean {

    private String orderId;
    private String content;

    public CreateCommentBean(String orderId, String content) {
        this.orderId = orderId;
        this.content = content;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
