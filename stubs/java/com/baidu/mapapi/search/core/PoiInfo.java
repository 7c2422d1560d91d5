package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu map SDK's PoiInfo: one place found by a search.
public class PoiInfo {

    public LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
