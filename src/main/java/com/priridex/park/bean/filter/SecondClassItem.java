/*
 * Serializable wrapper around a list of SecondClass areas, reachable both as a public field and
 * through getAreas/setAreas.
 */
package com.priridex.park.bean.filter;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondClassItem implements Serializable{

    private static final long serialVersionUID = 1L;

    public ArrayList<SecondClass> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<SecondClass> areas) {
        this.areas = areas;
    }

    public ArrayList<SecondClass> areas;

}
