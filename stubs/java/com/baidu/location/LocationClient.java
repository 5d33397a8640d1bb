// Stand-in for the Baidu LBS SDK (not served by the registry): only the members this app calls.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location client. Each {@link #start()} or {@link #requestLocation()} gives one result to the
 * registered listeners on the main thread:
 * <ul>
 * <li>the location a host or test set with {@link #setTestLocation}, as a GPS fix; otherwise</li>
 * <li>the device's last known location from {@link LocationManager} (GPS, then network), when
 * location permission is granted; otherwise</li>
 * <li>no fix ({@link BDLocation#TypeCriteriaException}).</li>
 * </ul>
 * Coordinates are passed through as they are; no datum conversion is done.
 */
public class LocationClient {
    private static volatile BDLocation testLocation;
    private static volatile boolean agreePrivacy;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /** Makes every later request return this point, without an address. */
    public static void setTestLocation(double latitude, double longitude) {
        setTestLocation(latitude, longitude, null, null, null, null);
    }

    /** Makes every later request return this point with this address (any part may be null). */
    public static void setTestLocation(double latitude, double longitude, String address,
                                       String province, String city, String district) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeGpsLocation);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Address addr = new Address();
        addr.address = address;
        addr.province = province;
        addr.city = city;
        addr.district = district;
        location.setAddress(addr);
        testLocation = location;
    }

    /** Drops the location set with {@link #setTestLocation}. */
    public static void clearTestLocation() {
        testLocation = null;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /**
     * One result per call; the periodic updates the Baidu SDK sends for a scanSpan are never sent
     * here.
     */
    public void requestLocation() {
        if (!started) {
            return;
        }
        mainHandler.post(() -> {
            BDLocation location = locate();
            List<BDAbstractLocationListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (BDAbstractLocationListener listener : copy) {
                listener.onReceiveLocation(location);
            }
        });
    }

    private BDLocation locate() {
        BDLocation fixed = testLocation;
        if (fixed != null) {
            BDLocation copy = new BDLocation();
            copy.setLocType(fixed.getLocType());
            copy.setLatitude(fixed.getLatitude());
            copy.setLongitude(fixed.getLongitude());
            Address addr = new Address();
            addr.address = fixed.getAddress().address;
            addr.province = fixed.getAddress().province;
            addr.city = fixed.getAddress().city;
            addr.district = fixed.getAddress().district;
            copy.setAddress(addr);
            return copy;
        }
        BDLocation result = new BDLocation();
        if (!agreePrivacy || !hasLocationPermission()) {
            return result;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return result;
        }
        try {
            // Only cached last-known fixes are read here; the Baidu SDK performs a new positioning
            // for each request.
            Location last = option.isOpenGps() ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            int type = BDLocation.TypeGpsLocation;
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
            // The address stays empty even with setIsNeedAddress(true), unlike the Baidu SDK,
            // which fills it.
            if (last != null) {
                result.setLocType(type);
                result.setLatitude(last.getLatitude());
                result.setLongitude(last.getLongitude());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no such provider: no fix
        }
        return result;
    }

    private boolean hasLocationPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
