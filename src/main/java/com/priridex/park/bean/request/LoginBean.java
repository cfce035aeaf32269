package com.priridex.park.bean.request;

/**
 * Login request: the mobile number as loginName and the SMS code.
 */
public class LoginBean {

    /**
     * The mobile number goes in loginName, because the server reads that field name.
     */
    private String loginName;
    private String validateCode;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
