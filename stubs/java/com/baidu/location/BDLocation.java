package com.baidu.location;

// Stand-in for the Baidu location SDK's BDLocation: a position with its district and city.
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String district;
    private final String city;

    public BDLocation(double latitude, double longitude, String district, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.district = district;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }
}
