/*
 * Maps a saved place onto a database row through the Table, ColumnInfo and Excluded annotations.
 * Five fields become columns, and distance stays in memory only. The no-argument constructor plus
 * setters let an instance be built empty and filled field by field.
 */
package com.priridex.park.bean.filter;

import com.priridex.common.db.orm.annotation.ColumnInfo;
import com.priridex.common.db.orm.annotation.Excluded;
import com.priridex.common.db.orm.annotation.Table;

/**
 * A point of interest the user saved, stored in table custom_poi of ParkDbHelper's database.
 * distance is worked out at display time and is not stored.
 */
@Table(name = "custom_poi")
public class CustomPoi {

    /**
     * The order values 0 to 4 number the columns, with id first and longitude last.
     */
    @ColumnInfo(name = "id", order = 0)
    private String id;

    @ColumnInfo(name = "name", order = 1)
    private String name;

    @ColumnInfo(name = "address", order = 2)
    private String address;

    /**
     * Coordinates are stored as doubles. An unset one reads 0, which cannot be told apart from a
     * real zero.
     */
    @ColumnInfo(name = "latitude", order = 3)
    private double latitude;

    @ColumnInfo(name = "longitude", order = 4)
    private double longitude;

    /**
     * A new instance holds 0 here until setDistance is called.
     */
    @Excluded
    private float distance;

    /**
     * Leaves every field at its default: null strings and zero numbers.
     */
    public CustomPoi() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
