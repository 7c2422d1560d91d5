package com.baidu.mapapi.search.poi;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SystemGeocoder;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Baidu map SDK's PoiSearch: the keyword within the city, looked up with
// android.location.Geocoder; the answer reaches the listener before searchInCity returns.
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<Address> found = SystemGeocoder.find(option.city + option.keyword, option.pageCapacity);
        PoiResult result = new PoiResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = new ArrayList<>();
            for (Address address : found) {
                // Only the location is filled in, whereas the SDK's PoiInfo also carries name,
                // address and uid.
                PoiInfo poi = new PoiInfo();
                poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                result.allPoi.add(poi);
            }
        }
        if (listener != null) {
            listener.onGetPoiResult(result);
        }
    }
}
