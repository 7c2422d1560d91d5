package com.baidu.mapapi.model.inner;

// Stand-in for the Baidu map SDK's GeoPoint: coordinates in millionths of a degree.
public class GeoPoint {

    public final int latitudeE6;
    public final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
