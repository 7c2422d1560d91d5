package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

// Stand-in for the Baidu map SDK's ReverseGeoCodeResult (the app never asks for one).
public class ReverseGeoCodeResult extends SearchResult {
}
