// Stand-in for the Baidu LBS SDK (not served by the registry): only the members this app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** Result of a forward geocode (address to point). */
public class GeoCodeResult extends SearchResult {
    private String address;
    private LatLng location;

    /** The address that was searched. */
    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
