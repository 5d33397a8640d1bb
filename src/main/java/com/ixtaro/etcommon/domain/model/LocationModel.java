/*
 * Gets the device position from the Baidu location client and, when an address is wanted but
 * missing, fills it in by reverse geocoding through a GeoCoder. Each request is stored in
 * requestCall under the identity hash of its Context. It is paired with a delayed main-looper
 * message carrying the same id, which fails it with a TimeoutException if nothing arrives first.
 * Every location fix, location failure or geocode result resolves all pending requests at once
 * through a triggerCallBack overload, which also cancels their timeout messages. release tears
 * down the shared client and geocoder, and the next request that needs them creates them again.
 */
package com.ixtaro.etcommon.domain.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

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
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.domain.bean.LocationBean;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class LocationModel {
    /**
     * Created lazily by a currentLocation call once permission is granted, then shared by every
     * caller until release sets it to null.
     */
    private LocationClient locationClient;
    /**
     * Built eagerly here; release destroys it and sets it to null, and searchAddress makes a new
     * one with geoCoderListener attached when it finds null.
     */
    private GeoCoder geoCoder = GeoCoder.newInstance();
    private final OnGetGeoCoderResultListener geoCoderListener;
    /**
     * Pending requests keyed by objId of the requesting Context, so several requests from one
     * Context share a list. An entry leaves the map on any result, failure, timeout or release for
     * that Context.
     */
    private final Map<Integer, List<LocationCallback>> requestCall;
    private final BDAbstractLocationListener bdAbstractLocationListener ;
    /**
     * Timeout messages use the request id as their what and carry the LocationCallback as obj, so
     * removeMessages(id) cancels every timeout for one Context.
     */
    private final Handler mainHandler;

    public LocationModel() {

        geoCoderListener = new OnGetGeoCoderResultListener() {
            //正向搜索的结果
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A failed forward geocode fails every pending request, while a successful one is
                // only logged and leaves requests waiting.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    triggerCallBack(new ModelException("该经纬度对应的点在地球上不存在"));
                    return;
                }
                LogUtil.i("onGetGeoCodeResult result=" + result.getLocation());//result是有经纬度的
            }

            //反向搜索的结果
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                LogUtil.i("onGetReverseGeoCodeResult result="+(result==null?"null":result.getAddress()));
                // A null or errored reverse geocode fails every pending request, including
                // location requests that were not waiting on the geocoder.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    triggerCallBack(new ModelException("未查询到地址信息"));
                    return;
                }
                triggerCallBack(result);
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);

        requestCall = new HashMap<>();

        bdAbstractLocationListener = new BDAbstractLocationListener() {
            @Override
            /**
             * 定位请求回调函数
             * @param location 定位结果
             */
            public void onReceiveLocation(BDLocation location) {
                // msg stays empty only when location is null, so the fallback text below applies
                // to that case alone; otherwise it holds the errorCodeStr text for the locType.
                String msg = "";
                if (location != null) {
                    msg +=errorCodeStr(location.getLocType());
                    // Any other code, such as 65 for a cached result, falls through and fails all
                    // pending requests with its description; for example 63 yields the
                    // network-error text.
                    int locType = location.getLocType();
                    //61：GPS定位成功，66：离线定位成功，161：网络定位成功
                    if(locType==61
                            ||locType==66
                            ||locType==161) {

                        Address address = location.getAddress();
                        LogUtil.i("onReceiveLocation=" + msg + address.address + "," + address.adcode + "," + address.country +
                                "," + address.province + "," + address.city + "," + address.district + "," + address.cityCode + "," + address.street +
                                "," + address.streetNumber + ",Latitude=" + location.getLatitude() + ",Longitude=" + location.getLongitude());
                        // The return keeps a successful fix out of the failure path below.
                        triggerCallBack(location);
                        return;
                    }
                }
                if(TextUtils.isEmpty(msg))
                {
                    msg = "定位失败";
                }
                LogUtil.i("onReceiveLocation=" + msg +",locType="+(location==null?"unknown":location.getLocType()));
                triggerCallBack(new ModelException(msg));
            }
        };

        // Runs when a timeout was not cancelled first: it removes the whole list stored under that
        // id, then fails only the callback carried in the message.
        mainHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.obj instanceof LocationCallback) {
                requestCall.remove(((LocationCallback) msg.obj).reqId);
                ((LocationCallback) msg.obj).callBack.onFail(new ModelException(new TimeoutException("定位超时")));
                return true;
            }
            // Messages without a LocationCallback are left to the Handler's default handling.
            return false;
        });
        LocationClient.setAgreePrivacy(true);
    }

    private void triggerCallBack(BDLocation location) {
        // Copying and then clearing before dispatch means callbacks that register new requests, as
        // the address path does through searchAddress, add to the live map instead of being wiped
        // or changing the map being iterated.
        Map<Integer, List<LocationCallback>> temp = new HashMap<>(requestCall);
        requestCall.clear();
        for (Map.Entry<Integer, List<LocationCallback>> entry : temp.entrySet()) {
            // Timeouts are cancelled before the inner loop runs, so a timeout that a callback
            // schedules for the same id during the loop survives.
            mainHandler.removeMessages(entry.getKey());
            for (LocationCallback callBack : entry.getValue()) {
                // Each receiver gets its own bean built from the same fix.
                LocationBean bean = new LocationBean();
                bean.address = location.getAddrStr();
                bean.latitude = location.getLatitude();
                bean.longitude = location.getLongitude();
                bean.province = location.getProvince();
                bean.city = location.getCity();
                bean.district = location.getDistrict();
                callBack.callBack.onResponse(bean);
            }
        }
    }
    private void triggerCallBack(ReverseGeoCodeResult result) {
        Map<Integer, List<LocationCallback>> temp = new HashMap<>(requestCall);
        requestCall.clear();
        for (Map.Entry<Integer, List<LocationCallback>> entry : temp.entrySet()) {
            mainHandler.removeMessages(entry.getKey());
            for (LocationCallback callBack : entry.getValue()) {
                LocationBean bean = new LocationBean();
                bean.address = result.getAddress();
                // Coordinates come from the geocode result rather than the fix that prompted the
                // lookup.
                bean.latitude = result.getLocation().latitude;
                bean.longitude = result.getLocation().longitude;
                bean.province = result.getAddressDetail().province;
                bean.city = result.getAddressDetail().city;
                bean.district = result.getAddressDetail().district;
                callBack.callBack.onResponse(bean);
            }
        }
    }
    private void triggerCallBack(ModelException ex) {
        Map<Integer, List<LocationCallback>> temp = new HashMap<>(requestCall);
        requestCall.clear();
        for (Map.Entry<Integer, List<LocationCallback>> entry : temp.entrySet()) {
            // Failures log each ended request id before cancelling its timeout and notifying every
            // callback in its list with the same exception.
            LogUtil.i("onEnd=" + entry.getKey());
            mainHandler.removeMessages(entry.getKey());
            for (LocationCallback callBack : entry.getValue()) {
                callBack.callBack.onFail(ex);
            }
        }
    }

    public void release(Context ctx) {
        int i = objId(ctx);
        // This only drops requests for this Context, yet the client is stopped and the geocoder
        // destroyed for all callers. Both are recreated on the next request that needs them.
        requestCall.remove(i);
        // Cancels this Context's timeouts so they do not fire for requests just dropped.
        mainHandler.removeMessages(i);
        if(locationClient!=null)
        {
            locationClient.stop();
            // With locationClient null, the next currentLocation call builds a new client and
            // registers the listener again.
            locationClient.unRegisterLocationListener(bdAbstractLocationListener);
            locationClient = null;
        }
        if(geoCoder!=null)
        {
            geoCoder.destroy();
            geoCoder = null;
        }
    }
    /**
     * Registers the request and its timeout before queuing a reverse geocode within a 500 m
     * radius; the answer arrives through geoCoderListener and, like a location fix, resolves every
     * pending request, not just this one.
     */
    private void searchAddress(Context ctx, LatLng latLng, int timeout , ModelCallBack<LocationBean> call) {
        LocationCallback locationCallback = new LocationCallback(ctx, call);
        LogUtil.i("reqID="+locationCallback.reqId);
        addRequestCall(locationCallback);

        Message msg = mainHandler.obtainMessage(locationCallback.reqId);
        msg.obj = locationCallback;
        mainHandler.sendMessageDelayed(msg, timeout);
        Log.i("LocationModel", "地址查询="+latLng.toString());
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(latLng);
        reverseGeoCodeOption.newVersion(1);
        reverseGeoCodeOption.radius(500);
        // Needed after release, which leaves geoCoder null.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        }
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }
    /**
     * High-accuracy mode with GPS, bd09ll coordinates and the location cache disabled, so an old
     * fix is not returned; timeOut goes to the SDK as well as to this class's own timeout message.
     */
    private LocationClientOption getLocationOption(boolean isNeedAddress, int timeOut)
    {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度; LocationMode. Battery_Saving：低功耗; LocationMode. Device_Sensors：仅使用设备;
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(isNeedAddress);//可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setOpenGps(true);//可选，设置是否使用gps
        option.disableLocCache = true; //可选：是否禁用缓存定位，默认为false
        option.timeOut = timeOut;
        option.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
        return option;
    }
    /**
     * Posts to the main looper first, then asks for location permission; it never requests an
     * address, so bean.address may be empty. If the client cannot be created, call fails directly
     * without entering requestCall.
     */
    public void currentLocation(Context ctx, String powerInterpretation, int timeout, ModelCallBack<LocationBean> call)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PermissionModel.request(ctx, powerInterpretation, new ModelCallBack<Void>() {
                    @Override
                    public void onResponse(Void t) {
                        if (locationClient == null) {
                            LocationClient.setAgreePrivacy(true);
                            try {
                                locationClient = new LocationClient(ctx.getApplicationContext());
                                locationClient.registerLocationListener(bdAbstractLocationListener);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                call.onFail(new ModelException(ex));
                                return;
                            }
                        }
                        if(locationClient==null)
                        {
                            call.onFail(new ModelException("百度定位加载失败"));
                            return;
                        }
                        // The option is applied on every call because the shared client may still
                        // hold another caller's settings.
                        locationClient.setLocOption(getLocationOption(false,timeout));
                        LocationCallback locationCallback = new LocationCallback(ctx, call);
                        // The request is registered before start or requestLocation, so a result
                        // arriving right away finds it; its timeout is scheduled afterwards.
                        addRequestCall(locationCallback);

                        // A running client is asked for a new fix; otherwise start begins
                        // locating.
                        if (locationClient.isStarted())
                            locationClient.requestLocation();
                        else
                            locationClient.start();
                        Message msg = mainHandler.obtainMessage(locationCallback.reqId);
                        msg.obj = locationCallback;
                        mainHandler.sendMessageDelayed(msg, timeout);
                    }

                    @Override
                    public void onFail(ModelException ex) {
                        call.onFail(ex);
                    }
                }, PermissionModel.needPermission("location"));
            }
        });
    }
    /**
     * Same flow as the overload above but runs on the calling thread and wraps call so the address
     * can be filled in and location-service state checked.
     */
    public void currentLocation(Context ctx, String powerInterpretation, boolean isNeedAddress, int timeout, ModelCallBack<LocationBean> call) {
        PermissionModel.request(ctx, powerInterpretation, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void t) {
                if (locationClient == null) {
                    LocationClient.setAgreePrivacy(true);
                    try {
                        locationClient = new LocationClient(ctx.getApplicationContext());
                        locationClient.registerLocationListener(bdAbstractLocationListener);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        call.onFail(new ModelException(ex));
                        return;
                    }
                }
                if(locationClient==null)
                {
                    call.onFail(new ModelException("百度定位加载失败"));
                    return;
                }
                locationClient.setLocOption(getLocationOption(isNeedAddress,timeout));
                LocationCallback locationCallback = new LocationCallback(ctx, new ModelCallBack<LocationBean>() {
                    @Override
                    public void onResponse(LocationBean bean) {
                        if (bean != null) {
                            // Without isNeedAddress, the fix is returned as is, with or without an
                            // address.
                            if (!isNeedAddress) {
                                call.onResponse(bean);
                                return;
                            }
                            // Example: isNeedAddress is true and the fix has an empty address, so
                            // its latitude and longitude are reverse geocoded with a 5000 ms limit
                            // and the caller receives the geocoder's bean instead.
                            if (!StringUtils.isNotEmptyAndNull(bean.address)) {
                                LatLng latLng = new LatLng(bean.latitude, bean.longitude);
                                // The application context gives this lookup a different request id
                                // from ctx unless ctx is itself the application context.
                                searchAddress(ctx.getApplicationContext(), latLng,5000, new ModelCallBack<LocationBean>() {
                                    @Override
                                    public void onResponse(LocationBean geoBean) {
                                        call.onResponse(geoBean);
                                    }
                                    @Override
                                    public void onFail(ModelException ex) {
                                        call.onFail(ex);
                                    }
                                });
                                return;
                            }
                            call.onResponse(bean);
                        }
                    }
                    @Override
                    public void onFail(ModelException ex) {
                        // Any failure, timeouts included, is reported as LOCATION_SERVICE_CLOSE
                        // when the system location service is off, in place of the SDK error.
                        if(!SyncBleModel.isOpenLocService(ctx))
                        {
                            call.onFail(new ModelException(SyncBleModel.LOCATION_SERVICE_CLOSE, "定位服务未开启"));
                            return;
                        }
                        call.onFail(ex);
                    }
                });
                addRequestCall(locationCallback);

                if (locationClient.isStarted())
                    locationClient.requestLocation();
                else
                    locationClient.start();
                Message msg = mainHandler.obtainMessage(locationCallback.reqId);
                msg.obj = locationCallback;
                mainHandler.sendMessageDelayed(msg, timeout);
            }

            @Override
            public void onFail(ModelException ex) {
                call.onFail(ex);
            }
        }, PermissionModel.needPermission("location"));
    }

    /**
     * Creates the list for a new id, then appends, so duplicate requests from one Context pile up
     * under a single key.
     */
    private void addRequestCall(LocationCallback locationCallback) {
        if (!requestCall.containsKey(locationCallback.reqId))
            requestCall.put(locationCallback.reqId, new ArrayList<>());
        Log.i("LocationModel", "addRequestCall "+locationCallback.reqId+ " start");
        List<LocationCallback> locationCallbackList = requestCall.get(locationCallback.reqId);
        // After the put above the list is present, so this check always passes.
        if(locationCallbackList!=null)
        {
            locationCallbackList.add(locationCallback);
            Log.i("LocationModel", "addRequestCall "+locationCallback.reqId+ " ok");
        }
    }
    /**
     * Pairs a caller's callback with the id of the Context it came from; that id is both the
     * requestCall key and the timeout message's what.
     */
    private static class LocationCallback {
        private final int reqId;
        private final ModelCallBack<LocationBean> callBack;

        public LocationCallback(Context ctx, ModelCallBack<LocationBean> call) {
            reqId = objId(ctx);
            callBack = call;
        }
    }
    private static int objId(Object obj) {
        // Identity hash, not equals: each Context object gets its own key, though two distinct
        // objects can share an identity hash.
        return System.identityHashCode(obj);
    }

    /**
     * 根据返回值，自行对照类型进行错误详情判断
     * */
    private String errorCodeStr(int erroCode) {
        String errorInfo = "";
        // Returns only a description and never decides success; onReceiveLocation checks the codes
        // itself.
        switch (erroCode) {
            case 61:
                errorInfo += "GPS定位成功";
                break;

            case 66:
                errorInfo += "离线定位成功";
                break;

            case 65:
                errorInfo += "定位缓存的结果";
                break;

            case 68:
                errorInfo += "网络连接失败时，查找本地离线定位时对应的返回结果";
                break;

            case 63:
                errorInfo += "网络异常";
                break;

            case 67:
                errorInfo += "离线定位失败";
                break;

            case 62:
                errorInfo += "定位失败";
                break;

            case 502:
                errorInfo += "key参数错误，请按照说明文档重新申请KEY";
                break;

            case 505:
                errorInfo += "AK不存在或者非法";
                break;

            case 601:
                errorInfo += "key服务被开发者自己禁用，请按照说明文档重新申请KEY";
                break;

            case 602:
                errorInfo += "key mcode不匹配，您的ak配置过程中安全码设置有问题，请确保：sha1正确，“;”分号是英文状态；且包名是您当前运行应用的包名，请按照说明文档重新申请KEY";
                break;

            case 161:
                errorInfo += "网络定位成功";
                break;

            case 167:
                errorInfo += "服务端定位失败";
                break;

            case 162:
                errorInfo += "请求串密文解析失败";
                break;

            default:
                // Codes 502, 505, 601 and 602 are matched above; any other code from 502 to 699,
                // e.g. 503, gets the general key-verification text, while 501 or 700 gives the
                // unknown-error text.
                if (erroCode > 501 && erroCode < 700) {
                    errorInfo += "key验证失败，请按照说明文档重新申请KEY";
                } else
                    errorInfo += "未知错误";
                break;
        }
        return errorInfo;
    }
}
