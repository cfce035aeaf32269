/*
 * Holds a list of SiteBase stations under a stations field, null until set.
 */
package com.priridex.park.bean.site;

import java.util.List;

public class APISite {

    private List<SiteBase> stations;

    public List<SiteBase> getStations() {
        return stations;
    }

    public void setStations(List<SiteBase> stations) {
        this.stations = stations;
    }
}
