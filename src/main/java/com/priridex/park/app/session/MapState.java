/*
 * Keeps one process-wide map view state: the device latitude and longitude behind accessors, plus
 * public fields for center, radius, poi and sort type, zoom and selected index that callers use
 * directly. getInstance builds the instance lazily under a class lock. Until resetDefaults runs,
 * those fields hold Java zero values and a null center.
 */
package com.priridex.park.app.session;

import com.amap.api.maps.model.LatLng;
import com.priridex.park.network.ApiConfig;

public class MapState {

    // 0. 默认 内部属性且不设置get/set
    private final int defaultRadius = 1000;
    private final int unsetCode = -1;
    private final int unsetIndex = -1;



    /**
     * getDefaultZoom returns maxZoom, so the default zoom is 15.
     */
    public final float minZoom = 14, maxZoom = 15;
    private static MapState instance;
    private double latitude;// 纬度
    private double longitude;// 经度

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


    // 1. 地图中心点
    public LatLng center;
    // 2. 扫描范围
    public float searchRadius;
    // 3. 站点类型
    public int poiType;
    // 4. 排序类型
    public int sortType;
    // 5. 地图缩放
    public float zoomLevel;
    // 6. 选中电站索引
    public int selectedIndex;

    private MapState() {

    }

    public static MapState getInstance() {
        if (instance == null) {
            synchronized (MapState.class) {
                if (instance == null) {
                    instance = new MapState();
                }
            }
        }
        return instance;
    }

    public float getDefaultZoom() {
        return maxZoom;
    }

    /**
     * Poi and sort types and the selected index go back to -1 as "not set" and the radius to 1000.
     */
    public void resetDefaults() {
        // Center goes to ApiConfig.suzhou and zoom to getDefaultZoom(), i.e. 15.
        center = ApiConfig.suzhou;
        searchRadius = defaultRadius;
        poiType = unsetCode;
        sortType = unsetCode;
        zoomLevel = getDefaultZoom();
        selectedIndex = unsetIndex;
    }

    public boolean hasLocation() {
        // Zero in either coordinate means no fix, e.g. latitude 31.3 with longitude 0 gives false.
        return latitude != 0D && longitude != 0D;
    }
}
