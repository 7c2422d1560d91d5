package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SystemGeocoder;

import java.util.List;

// Stand-in for the Baidu map SDK's GeoCoder: looks the address up with android.location.Geocoder.
// geocode() answers before it returns, so destroy() right after it loses nothing.
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        List<Address> found = SystemGeocoder.find(option.city + option.address, 1);
        GeoCodeResult result = new GeoCodeResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
        }
        if (listener != null) {
            listener.onGetGeoCodeResult(result);
        }
    }

    public void destroy() {
        listener = null;
    }
}
