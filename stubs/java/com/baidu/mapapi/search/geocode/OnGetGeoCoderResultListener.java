// Stand-in for the Baidu LBS SDK (not served by the registry): only the members this app calls.
package com.baidu.mapapi.search.geocode;

/** Receives geocode results on the main thread. */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
