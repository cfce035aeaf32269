package com.priridex.park.network;

import com.amap.api.maps.model.LatLng;

/**
 * Server address and map defaults.
 */
public class ApiConfig {

    /**
     * Default map centre: Suzhou.
     */
    public static final LatLng suzhou = new LatLng(31.2990, 120.5853);

    /**
     * Base address of the app's server, ending in "/". The System property "park.server" overrides
     * the local default, and it is read on every call so it may change at run time.
     */
    public static String getBaseUrl() {
        // The localhost fallback is the device itself, so any real server needs park.server set.
        // Each distinct value gets its own cached Api.
        return System.getProperty("park.server", "http://localhost:8089/");
    }
}
