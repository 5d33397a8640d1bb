// Stand-in for the Baidu LBS SDK (not served by the registry): only the members this app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** Result of a reverse geocode (point to address). */
public class ReverseGeoCodeResult extends SearchResult {
    /** Parts of the address. */
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    String address;
    LatLng location;
    AddressComponent addressDetail = new AddressComponent();

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
