// Stand-in for the Baidu Map search SDK (not served by any registry here): a reverse geocoding result; here always
// "not found", with no address or location.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public String getAddress() {
        return null;
    }

    public LatLng getLocation() {
        return null;
    }
}
