/*
 * Request body carrying a single newUserName string with its getter and setter.
 */
package com.priridex.park.bean.request;

public class NickNameBean {
    String newUserName;

    public String getNewUserName() {
        return newUserName;
    }

    public void setNewUserName(String newUserName) {
        this.newUserName = newUserName;
    }

}
