/*
 * Immutable event value holding a latitude, a longitude and a city name, set once in the
 * constructor and read through getters.
 */
package com.talvobex.zdl.txdsportshuimin.bean;

/**
 * EventBus event carrying the location (latitude, longitude, city name).
 */
public class MessageEvent {
    private double la;
    private double lo;
    private String city;

    public MessageEvent(double la, double lo, String city) {
        this.la = la;
        this.lo = lo;
        this.city = city;
    }

    public double getLa() {
        return la;
    }

    public double getLo() {
        return lo;
    }

    public String getCity() {
        return city;
    }
}
