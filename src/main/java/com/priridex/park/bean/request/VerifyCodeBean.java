/*
 * Serializable request body pairing a mobile number with a validateCodeType string; both are
 * private and stay null until their setters run.
 */
package com.priridex.park.bean.request;

import java.io.Serializable;

public class VerifyCodeBean  implements Serializable {

    private String mobile;
    private String validateCodeType;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getValidateCodeType() {
        return validateCodeType;
    }

    public void setValidateCodeType(String validateCodeType) {
        this.validateCodeType = validateCodeType;
    }
}
