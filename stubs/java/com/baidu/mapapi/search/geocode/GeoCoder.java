// Stand-in for the Baidu LBS SDK (not served by the registry): only the members this app calls.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Geocoder. A reverse geocode asks the platform {@link Geocoder} on a worker thread and reports
 * the first address it finds, or {@link SearchResult.ERRORNO#RESULT_NOT_FOUND}, to the listener on
 * the main thread. After {@link #destroy()} queries are refused.
 */
public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, and reports nothing, when the query has no point or the coder is destroyed. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        // The radius and newVersion of the query are ignored here, unlike the Baidu SDK.
        LatLng point = option.location;
        Thread worker = new Thread(() -> {
            ReverseGeoCodeResult result = lookUp(point);
            mainHandler.post(() -> {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            });
        }, "GeoCoder");
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        Context context = appContext();
        if (context == null || !Geocoder.isPresent()) {
            return result;
        }
        try {
            // The platform geocoder answers here, not the Baidu service; a device without one
            // gives RESULT_NOT_FOUND.
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(point.latitude, point.longitude, 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                StringBuilder line = new StringBuilder();
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    if (a.getAddressLine(i) != null) {
                        line.append(a.getAddressLine(i));
                    }
                }
                result.address = line.length() > 0 ? line.toString() : null;
                result.addressDetail.province = a.getAdminArea();
                result.addressDetail.city = a.getLocality();
                result.addressDetail.district = a.getSubLocality();
                result.error = SearchResult.ERRORNO.NO_ERROR;
            }
        } catch (IOException | IllegalArgumentException e) {
            // no geocoding service reachable: not found
        }
        return result;
    }

    /** The running application, found without a Context being passed in (the callers pass none). */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
