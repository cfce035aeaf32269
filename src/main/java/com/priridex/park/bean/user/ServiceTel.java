/*
 * Result of the service telephone call: a single number, which Gson reads as a string.
 */
package com.priridex.park.bean.user;

public class ServiceTel {
    String serviceTel;

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }
}
