/*
 * Gets the device's location through the Baidu location client, or an address for given
 * coordinates through its reverse geocoder, and passes the result as a LocationBean to
 * ModelCallBack listeners. Each request is stored in requestCall under the identity hash of its
 * Context and gets a delayed main-thread message that fails it on timeout. Whichever answer
 * arrives first, whether location, geocode or error, goes to every pending callback of every
 * context, and then requestCall is cleared, so one answer settles all outstanding requests.
 * release drops one context's requests and discards the shared client, and the next
 * currentLocation builds a new one.
 */
package com.jalrivik.domain.model;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixtaro.etcommon.domain.bean.LocationBean;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * 位置信息获取
 */
public class LocationModel {
    /**
     * A single geocoder per instance. The listener set in the constructor routes its
     * reverse-geocode answers into triggerCallBack.
     */
    private final GeoCoder geoCoder = GeoCoder.newInstance();

    /**
     * Main-looper handler that carries the timeout messages: each message's what is a request's
     * reqId and its obj is that request's LocationCallback.
     */
    private final Handler mainHandler;

    /**
     * Created lazily in currentLocation once permission is granted, and set back to null by
     * release.
     */
    private LocationClient locationClient;

    /**
     * Pending callbacks grouped by reqId. Several requests from the same context share one list.
     */
    private final Map<Integer, List<LocationCallback>> requestCall;

    /**
     * Kept as a field so that release can unregister the same listener instance that was
     * registered.
     */
    private final BDAbstractLocationListener bdAbstractLocationListener;

    public LocationModel() {
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                LogUtil.i("onGetGeoCodeResult result=" + (result == null ? "null" : result.getAddress()));
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                LogUtil.i("onGetReverseGeoCodeResult result=" + (result == null ? "null" : result.getAddress()));
                // A null result or any error code fails every pending request instead of returning
                // an empty address.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    triggerCallBack(new ModelException("未查询到地址信息"));
                } else {
                    triggerCallBack(result);
                }
            }
        });
        requestCall = new HashMap<>();
        // Each request schedules a message whose `what` is its reqId; arriving here means no
        // result came before the timeout. The callback is removed from requestCall, so a later
        // result does not reach it.
        mainHandler = new Handler(Looper.getMainLooper(), msg -> {
            // Only timeout messages carry a LocationCallback in obj. Returning false passes any
            // other message on.
            if (msg.obj instanceof LocationCallback) {
                LocationCallback timedOut = (LocationCallback) msg.obj;
                List<LocationCallback> pending = requestCall.get(timedOut.reqId);
                if (pending != null) {
                    pending.remove(timedOut);
                    if (pending.isEmpty())
                        requestCall.remove(timedOut.reqId);
                }
                timedOut.callBack.onFail(new ModelException(new TimeoutException("定位超时")));
                return true;
            }
            return false;
        });
        LocationClient.setAgreePrivacy(true);
        bdAbstractLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                String errorTips = "";
                if (location != null) {
                    errorTips = errorCodeStr(location.getLocType());
                    // Only types 61, 66 and 161 count as success. Any other type, such as 62 or
                    // 505, falls through to the failure path with its label from errorCodeStr.
                    switch (location.getLocType()) {
                        case 61: //GPS定位
                        case 66: //离线定位
                        case 161: //网络定位
                            triggerCallBack(location);
                            Address address = location.getAddress();
                            LogUtil.i("onReceiveLocation=" + errorTips +
                                    address.address + "," +
                                    address.adcode + "," +
                                    address.country + "," +
                                    address.province + "," +
                                    address.city + "," +
                                    address.district + "," +
                                    address.cityCode + "," +
                                    address.street + "," +
                                    address.streetNumber);
                            // Returning here keeps the failure path below from also running.
                            return;
                    }
                }
                // errorTips is empty only when location was null, since errorCodeStr always
                // returns text.
                if (TextUtils.isEmpty(errorTips))
                    errorTips = "定位失败";
                LogUtil.i("onReceiveLocation=" + errorTips);
                triggerCallBack(new ModelException(errorTips));
            }
        };
    }

    /**
     * Cancels each context's timeout by its reqId before answering, so no timeout fires after a
     * success. A new LocationBean is built for each callback, so callers never share one object.
     */
    private void triggerCallBack(BDLocation location) {
        for (Map.Entry<Integer, List<LocationCallback>> entry : requestCall.entrySet()) {
            mainHandler.removeMessages(entry.getKey());
            List<LocationCallback> value = entry.getValue();
            for (LocationCallback callback : value) {
                LocationBean bean = new LocationBean();
                bean.address = location.getAddrStr();
                bean.latitude = location.getLatitude();
                bean.longitude = location.getLongitude();
                bean.province = location.getProvince();
                bean.city = location.getCity();
                bean.district = location.getDistrict();
                callback.callBack.onResponse(bean);
            }
        }
        // Clearing the map settles every request, so the next result finds nothing to answer until
        // new requests arrive.
        requestCall.clear();
    }

    /**
     * Delivers the same way as the location overload, but takes the coordinates, province, city
     * and district from the geocode result.
     */
    private void triggerCallBack(ReverseGeoCodeResult result) {
        for (Map.Entry<Integer, List<LocationCallback>> entry : requestCall.entrySet()) {
            mainHandler.removeMessages(entry.getKey());
            List<LocationCallback> value = entry.getValue();
            for (LocationCallback callback : value) {
                LocationBean bean = new LocationBean();
                bean.address = result.getAddress();
                bean.latitude = result.getLocation().latitude;
                bean.longitude = result.getLocation().longitude;
                bean.province = result.getAddressDetail().province;
                bean.city = result.getAddressDetail().city;
                bean.district = result.getAddressDetail().district;
                callback.callBack.onResponse(bean);
            }
        }
        requestCall.clear();
    }

    /**
     * Fails every pending callback with the same exception and cancels all their timeouts.
     */
    private void triggerCallBack(ModelException e) {
        for (Map.Entry<Integer, List<LocationCallback>> entry : requestCall.entrySet()) {
            mainHandler.removeMessages(entry.getKey());
            for (LocationCallback callback : entry.getValue()) {
                callback.callBack.onFail(e);
            }
        }
        requestCall.clear();
    }

    /**
     * Drops only this context's pending requests and timeout, but stops and discards the shared
     * client. Requests from other contexts then get no location reply and wait for their timeouts,
     * unless a geocode answer settles them first.
     */
    public void release(Context ctx) {
        int objId = objId(ctx);
        requestCall.remove(objId);
        mainHandler.removeMessages(objId);
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(bdAbstractLocationListener);
            locationClient = null;
        }
    }

    /**
     * The geocode answer or the timeout, whichever comes first, ends this request. Because
     * delivery goes to every callback, a geocode answer also settles any pending currentLocation
     * requests.
     */
    public void searchAddress(Context ctx, LatLng latLng, int timeout, ModelCallBack<LocationBean> callBack) {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        LocationCallback callback = new LocationCallback(ctx, callBack);
        addRequestCall(callback);
        // obtainMessage(what) tags the message with reqId, which is how triggerCallBack and
        // release cancel it through removeMessages. The delay is in milliseconds.
        Message message = mainHandler.obtainMessage(callback.reqId);
        message.obj = callback;
        mainHandler.sendMessageDelayed(message, timeout);
    }

    /**
     * Runs only after both location permissions are granted. A denial goes straight to
     * callBack.onFail without registering anything.
     */
    public void currentLocation(Context ctx, boolean needAddress, int timeout, ModelCallBack<LocationBean> callBack) {
        PermissionModel.request(ctx, null, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                // The client is built once and then reused. If building it throws, the failure is
                // reported and no callback or timeout is registered.
                if (locationClient == null) {
                    LocationClient.setAgreePrivacy(true);
                    try {
                        locationClient = new LocationClient(ctx.getApplicationContext());
                        locationClient.registerLocationListener(bdAbstractLocationListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFail(new ModelException(e));
                        return;
                    }
                }
                LocationClientOption locationClientOption = new LocationClientOption();
                locationClientOption.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
                locationClientOption.setScanSpan(0); // 可选，设置发起定位请求的间隔，int类型，单位ms
                // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
                // 如果设置非0，需设置1000ms以上才有效
                locationClientOption.setIsNeedAddress(needAddress); // 可选，设置是否需要地址信息，默认不需要
                locationClientOption.setIsNeedLocationDescribe(false); // 不需要位置描述
                locationClientOption.setOpenGps(true); // 可选，默认false,设置是否使用gps
                locationClientOption.disableLocCache = true;
                // The client gets the same timeout value that the handler message below uses.
                locationClientOption.timeOut = timeout;
                locationClientOption.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC); // 首次定位速度优先
                // Options are applied on every call, so the shared client uses the needAddress and
                // timeout of the latest request.
                locationClient.setLocOption(locationClientOption);
                LocationCallback callback = new LocationCallback(ctx, callBack);
                addRequestCall(callback);
                // A running client is asked for another fix, and a stopped one is started. With
                // scan span 0 the client makes a single fix.
                if (locationClient.isStarted())
                    locationClient.requestLocation();
                else
                    locationClient.start();
                // Same timeout scheme as searchAddress: if no answer comes within timeout
                // milliseconds, this callback fails.
                Message message = mainHandler.obtainMessage(callback.reqId);
                message.obj = callback;
                mainHandler.sendMessageDelayed(message, timeout);
            }

            @Override
            public void onFail(ModelException e) {
                callBack.onFail(e);
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Appends to the list for the context's reqId and creates that list on first use. For example,
     * two quick calls from one Context both wait in the same list for one result.
     */
    private void addRequestCall(LocationCallback callback) {
        if (!requestCall.containsKey(callback.reqId))
            requestCall.put(callback.reqId, new ArrayList<>());
        requestCall.get(callback.reqId).add(callback);
    }

    /**
     * Ties a listener to the identity hash of the Context that asked, so release and timeouts can
     * find it. Only that hash is kept, not the Context itself.
     */
    private static class LocationCallback {
        private final int reqId;
        private final ModelCallBack<LocationBean> callBack;

        public LocationCallback(Context ctx, ModelCallBack<LocationBean> callBack) {
            reqId = LocationModel.objId(ctx);
            this.callBack = callBack;
        }
    }

    /**
     * System.identityHashCode ignores any overridden hashCode, so the id depends on the object
     * itself. The same value serves as the map key and as the handler message's what.
     */
    private static int objId(Object obj) {
        return System.identityHashCode(obj);
    }

    /**
     * Turns a location type code into the text used in logs and as the failure message. Unlisted
     * codes get the unknown-error text.
     */
    public String errorCodeStr(int code) {
        switch (code) {
            case 61:
                return "GPS定位成功";
            case 62:
                return "定位失败";
            case 63:
                return "网络异常";
            case 66:
                return "离线定位成功";
            case 67:
                return "离线定位失败";
            case 167:
                return "服务端定位失败";
            case 161:
                return "网络定位成功";
            case 162:
                return "请求串密文解析失败";
            case 505:
                return "AK不存在或者非法";
            default:
                return "未知错误";
        }
    }
}
