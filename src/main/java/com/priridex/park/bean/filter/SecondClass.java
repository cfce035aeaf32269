/*
 * Serializable pair of an area id and area name, set through either constructor or through
 * getId/setId and getName/setName, which read and write areaId and areaName.
 */
package com.priridex.park.bean.filter;

import java.io.Serializable;

public class SecondClass implements Serializable{
    public String areaId;
    public String areaName;
    public SecondClass(){
    }

    public SecondClass(String id,String name) {
        this.areaId=id;
        this.areaName=name;

    }

    public String getId() {
        return areaId;
    }

    public void setId(String id) {
        this.areaId = id;
    }

    public String getName() {
        return areaName;
    }

    public void setName(String name) {
        this.areaName = name;
    }

    @Override
    public String toString() {
        // Prints the label SecondClassItem, e.g. SecondClassItem{id=5, name='Park'}.
        return "SecondClassItem{" +
                "id=" + areaId +
                ", name='" + areaName + '\'' +
                '}';
    }
}
