/*
 * Loads community lists from the server and keeps a local copy in LitePal. The asynchronous
 * communityList first delivers the cached rows, then fetches every owned community on a pool
 * thread, replaces the cache and delivers the fresh list, so onResponse can fire twice. The
 * blocking communityList builds the query and turns failed replies and I/O errors into
 * ModelException.
 */
package com.ixtaro.etcommon.domain.model;

import android.text.TextUtils;

import com.ixtaro.etcommon.BaseApplication;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.ServerResponse;
import com.ixtaro.etcommon.domain.http.api.BaseCommunityApi;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.MyThreadPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import retrofit2.Response;

public class BaseCommunityModel {

    /**
     * Synchronized on the class, so concurrent blocking fetches run one at a time. isPossess maps
     * null to "2", true to "1" and false to "0".
     */
    public synchronized static List<CommunityBean> communityList(Boolean isPossess, double lng, double lat, Integer page, Integer pageSize,
                                                    String provinceName, String cityName, String districtName, String communityNameLike) throws ModelException {
        Map<String,String> parameters=new HashMap<>();
        parameters.put("isPossess",isPossess==null?"2":(isPossess?"1":"0"));
        parameters.put("lat", String.valueOf(lat));
        parameters.put("lng", String.valueOf(lng));
        if(!TextUtils.isEmpty(provinceName)){
            parameters.put("provinceName",provinceName);
        }
        if(!TextUtils.isEmpty(cityName)){
            parameters.put("cityName",cityName);
        }
        if(!TextUtils.isEmpty(districtName)){
            parameters.put("districtName",districtName);
        }
        if(!TextUtils.isEmpty(communityNameLike)){
            parameters.put("communityName",communityNameLike);
        }
        // Paging is sent only when page and pageSize are both non-null; otherwise neither key is
        // added.
        if(page!=null && pageSize!=null){
            parameters.put("page",String.valueOf(page));
            parameters.put("pageSize",String.valueOf(pageSize));
        }
        try {
            Response<ServerResponse<ServerListResult<CommunityBean>>> response =RetrofitUtil.getAPI(BaseCommunityApi.class).communityList(parameters).execute();
            // A non-2xx HTTP response skips this block and returns null without throwing. A 2xx
            // reply whose ServerResponse is missing or unsuccessful throws with the server
            // Message, or the HTTP message when that is empty.
            if(response.isSuccessful()){
                ServerResponse<ServerListResult<CommunityBean>> serverResponse = response.body();
                if (serverResponse != null && serverResponse.isSuccess()) {
                    return serverResponse.Data!=null?serverResponse.Data.records:null;
                }else{
                    String message=serverResponse!=null? serverResponse.Message:"";
                    throw new ModelException(response.code(),TextUtils.isEmpty(message)? response.message():message);
                }
            }
        } catch (IOException e) {
            // I/O failures are wrapped with code -1 so callers can tell them from HTTP status
            // codes.
            throw new ModelException(-1,e);
        }
        return null;
    }

    public static void communityList(double lng, double lat, final ModelCallBack<List<CommunityBean>> callBack) {

        // The cache read and the network call both run on the pool thread, and each result is
        // posted to the main handler before reaching callBack.
        MyThreadPool.get().submit(new Runnable() {
            @Override
            public void run() {
                final List<CommunityBean> cache = cacheCommunity();
                BaseApplication.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(cache);
                    }
                });
                // Remote errors are only logged and callBack never gets onFail, so the cached list
                // stays the final result. A null or empty remote list also sends no second
                // callback.
                try {
                    final List<CommunityBean> list = communityRemoteList(lng, lat);
                    if (list != null && list.size() > 0) {
                        BaseApplication.mainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onResponse(list);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        });
    }

    private static List<CommunityBean> cacheCommunity(){
        return LitePal.findAll(CommunityBean.class);
    }

    /**
     * Blocks on the calling thread while asking for page 1 of up to 999999 owned communities. A
     * null result leaves the cache untouched, while an empty list clears it and saves nothing.
     */
    public static List<CommunityBean> communityRemoteList(double lng, double lat) throws ModelException {
        List<CommunityBean> list = communityList(true,lng, lat, 1, 999999,
                null, null, null, null);
        if(list!=null){
            LitePal.deleteAll(CommunityBean.class);
            if(list.size()>0){
                LitePal.saveAll(list);
            }
        }
        return list;
    }

}
