/*
 * Holds an id, a name and a list of SecondClass items. All three are set through the constructor
 * and can be replaced by setters.
 */
package com.priridex.park.bean.filter;

import java.util.List;

/**
 * Left-hand entry of the range/area menu with its SecondClass options.
 */
public class FirstClassItem {

    private int id;
    private String name;
    /**
     * Kept as the reference passed in, not copied. Changes the caller makes to that list show up
     * here, and null stays null.
     */
    private List<SecondClass> secondList;

    public FirstClassItem(int id, String name, List<SecondClass> secondList) {
        this.id = id;
        this.name = name;
        this.secondList = secondList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SecondClass> getSecondList() {
        return secondList;
    }

    public void setSecondList(List<SecondClass> secondList) {
        this.secondList = secondList;
    }
}
