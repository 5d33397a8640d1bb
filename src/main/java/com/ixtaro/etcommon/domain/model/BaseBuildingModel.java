/*
 * Asynchronous queries for buildings, capture devices, residents, rejection records and floor
 * rooms. Each one sends its parameters through RetrofitUtil and hands the converted body to a
 * ModelCallBack through CommonCallback. Paged replies are unwrapped from ServerListResult to their
 * records list, and a null body becomes null. The two-argument realNameList chains page requests
 * until a short page arrives, then delivers the combined list once.
 */
package com.ixtaro.etcommon.domain.model;

import android.text.TextUtils;

import com.ixtaro.etcommon.domain.bean.BuildingItem;
import com.ixtaro.etcommon.domain.bean.CaptureItem;
import com.ixtaro.etcommon.domain.bean.RealName;
import com.ixtaro.etcommon.domain.bean.RejectBean;
import com.ixtaro.etcommon.domain.bean.SelectBuildItem;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.bean.StoreyRoom;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.BaseBuildingApi;
import com.ixtaro.etcommon.domain.http.api.BaseCommunityApi;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseBuildingModel {

    /**
     * communityId is always sent, the name filter only when non-empty as buildingNameLike, and
     * isRecord is fixed at 0.
     */
    public static void mgrBuildingList(String communityId,String name, int page, int pageSize, final ModelCallBack<List<SelectBuildItem>> callBack){
        Map<String,Object> parameters=new HashMap<>();
        parameters.put("communityId",communityId);
        if(!TextUtils.isEmpty(name)){
            parameters.put("buildingNameLike",name);
        }
        parameters.put("isRecord",0);
        parameters.put("page",page);
        parameters.put("pageSize",pageSize);
        RetrofitUtil.getAPI(BaseCommunityApi.class).mgrBuildingList(parameters)
                .enqueue(new CommonCallback<ServerListResult<SelectBuildItem>, List<SelectBuildItem>>(callBack) {
            @Override
            public List<SelectBuildItem> convert(ServerListResult<SelectBuildItem> result) {
                if(result!=null){
                    return result.records;
                }
                return null;
            }
        });
    }

    /**
     * Sends position, paging and buildingName; unlike mgrBuildingList, the name is put without any
     * emptiness check.
     */
    public static void buildingList(double lat, double lng, String name, int page, int pageSize, final ModelCallBack<List<BuildingItem>> callBack){
        Map<String,Object> parameters=new HashMap<>();
        parameters.put("lat",lat);
        parameters.put("lng",lng);
        parameters.put("page",page);
        parameters.put("pageSize",pageSize);
        parameters.put("buildingName",name);
        RetrofitUtil.getAPI(BaseBuildingApi.class).buildingList(parameters)
                .enqueue(new CommonCallback<ServerListResult<BuildingItem>, List<BuildingItem>>(callBack) {
            @Override
            public List<BuildingItem> convert(ServerListResult<BuildingItem> result) {
                if(result!=null){
                    return result.records;
                }
                return null;
            }
        });
    }

    /**
     * buildingId is always sent, and deviceName only when it is non-empty.
     */
    public static void captureList(String deviceName, String buildingId,final ModelCallBack<List<CaptureItem>> callBack) {
        Map<String,Object> parameters=new HashMap<>();
        parameters.put("buildingId",buildingId);
        if(!TextUtils.isEmpty(deviceName)){
            parameters.put("deviceName",deviceName);
        }
        RetrofitUtil.getAPI(BaseBuildingApi.class).captureList(parameters)
                .enqueue(new CommonCallback<List<CaptureItem>, List<CaptureItem>>(callBack) {
            @Override
            public List<CaptureItem> convert(List<CaptureItem> captureItems) {
                return captureItems;
            }
        });
    }

    /**
     * 获取大楼居民列表
     */
    public static void realNameList(String buildingId, final ModelCallBack<List<RealName>> callBack) {
        // Shared with the callback below, which keeps adding each page to this list until the last
        // page arrives.
        final List<RealName> nameList=new ArrayList<>();
        // A one-element array lets the anonymous callback increment the page number, because a
        // captured local must be effectively final.
        final int[] page={1};
        ModelCallBack<List<RealName>> loopCallback=new ModelCallBack<List<RealName>>() {
            @Override
            public void onResponse(List<RealName> response) {
                // A full page of 200 triggers the next page with this same callback, while a
                // shorter, empty or null page ends the loop. For example, 450 residents arrive as
                // 200, 200 and 50, and 450 are delivered; with exactly 400, a third request
                // returns empty and 400 are delivered.
                if(response!=null && response.size()>0){
                    nameList.addAll(response);
                    if(response.size()==200){
                        //有可能还没加载完成，递归所有数据
                        realNameList(buildingId,++page[0],200,this);
                        // Returning here stops the partial list from being delivered while more
                        // pages are still being fetched.
                        return;
                    }
                }
                callBack.onResponse(nameList);
            }

            @Override
            public void onFail(ModelException e) {
                // A failure on any page drops the rows gathered so far and reports only the error.
                callBack.onFail(e);
            }
        };
        // Starts the chain at page 1 with the same page size of 200 that the loop tests against.
        realNameList(buildingId,page[0],200,loopCallback);
    }

    /**
     * Fetches one page of residents for a building and returns its records, or null for a null
     * body.
     */
    public static void realNameList(String buildingId,int page,int pageSize,final ModelCallBack<List<RealName>> callBack){
        RetrofitUtil.getAPI(BaseBuildingApi.class).realNameList(buildingId,page,pageSize)
                .enqueue(new CommonCallback<ServerListResult<RealName>, List<RealName>>(callBack) {
            @Override
            public List<RealName> convert(ServerListResult<RealName> result) {
                if(result!=null){
                    return result.records;
                }
                return null;
            }
        });
    }

    /**
     * Type 1 has no separate wrapper name here, unlike types 2 and 5 below.
     */
    public static void rejectList(final ModelCallBack<List<RejectBean>> callBack) {
        rejectList(1,callBack);
    }

    /**
     * 用户驳回列表
     */
    public static void rejectUserList(final ModelCallBack<List<RejectBean>> callBack) {
        rejectList(2, callBack);
    }

    /**
     * 人脸驳回列表
     */
    public static void rejectFaceList(final ModelCallBack<List<RejectBean>> callBack) {
        rejectList(5,callBack);
    }

    public static void rejectList(int type,final ModelCallBack<List<RejectBean>> callBack){
        // Always asks for page 1 with pageSize 9999, so the result is one page of at most 9999
        // records and no further pages are requested.
        RetrofitUtil.getAPI(BaseBuildingApi.class).rejectList(type,1,9999)
                .enqueue(new CommonCallback<ServerListResult<RejectBean>, List<RejectBean>>(callBack) {
            @Override
            public List<RejectBean> convert(ServerListResult<RejectBean> result) {
                if(result!=null){
                    return result.records;
                }
                return null;
            }
        });
    }

    /**
     * 楼栋房屋列表查询
     * @param returnVpnDataStatus 为true时请求返回VPN数据状态
     */
    public static void storeyRoomList(String buildingId,boolean isRecord, final ModelCallBack<List<StoreyRoom>> callBack,boolean... returnVpnDataStatus){
        // isRecord is sent as 1 only when true; false leaves the key out instead of sending 0.
        Map<String,Object> map= new HashMap<>();
        if(isRecord){
            map.put("isRecord",1);
        }
        map.put("buildingId",buildingId);
        // The varargs parameter works as an optional flag: only the first element is read, and
        // leaving it out omits the key, while true sends 1 and false sends 0.
        if(returnVpnDataStatus!=null && returnVpnDataStatus.length>0){
            map.put("returnVpnDataStatus",returnVpnDataStatus[0]?1:0);
        }
        RetrofitUtil.getAPI(BaseBuildingApi.class).storeyRoomList(map)
                .enqueue(new CommonCallback<List<StoreyRoom>, List<StoreyRoom>>(callBack) {
            @Override
            public List<StoreyRoom> convert(List<StoreyRoom> storeyRooms) {
                return storeyRooms;
            }
        });
    }

}
