package com.priridex.park.bean.filter;

/**
 * Charging operator. isChecked is the picker's selection flag; it and operatorId are public because
 * the operator picker reads and writes them directly.
 */
public class Operator {

    /**
     * Public so the picker writes it directly; the setters write the same fields.
     */
    public String operatorId;
    private String operatorName;
    private String operatorLogo;
    /**
     * Not a server value in the picker's use; a missing JSON field leaves it false.
     */
    public boolean isChecked;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorLogo() {
        return operatorLogo;
    }

    public void setOperatorLogo(String operatorLogo) {
        this.operatorLogo = operatorLogo;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
