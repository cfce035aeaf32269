package com.priridex.park.bean.request;

/**
 * Request to bind a new mobile number, with the SMS code sent to it.
 */
public class ChangeMobileBean {

    /**
     * The number to bind. validateCode must be the SMS code sent to this new number.
     */
    private String newMobile;
    private String validateCode;

    public String getNewMobile() {
        return newMobile;
    }

    public void setNewMobile(String newMobile) {
        this.newMobile = newMobile;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
