package com.baidu.mapapi.search.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Part of the Baidu map search stand-in: address look-ups through android.location.Geocoder.
// The SDK takes no Context (GeoCoder.newInstance()), so the application's comes from ActivityThread.
public final class SystemGeocoder {

    private SystemGeocoder() {
    }

    /** Up to max matches for the name; an empty list when none is found or the look-up fails. */
    public static List<Address> find(String name, int max) {
        try {
            List<Address> found = new Geocoder(application(), Locale.CHINA).getFromLocationName(name, max);
            return found == null ? new ArrayList<Address>() : found;
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
