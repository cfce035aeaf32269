package com.priridex.park.bean.order;

import java.util.List;

/**
 * Response wrapper holding one page of orders.
 */
public class APIOrder {

    /**
     * One page only; null when the response lacks the key.
     */
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }
}
