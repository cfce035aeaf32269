/*
 * Wraps the operator list of a response. getOperators returns null until the list is set.
 */
package com.priridex.park.bean.filter;

import java.util.List;

/**
 * Response wrapper holding the operator list.
 */
public class APIOperator {

    private List<Operator> operators;

    public List<Operator> getOperators() {
        return operators;
    }

    public void setOperators(List<Operator> operators) {
        this.operators = operators;
    }
}
