/*
 * Requests one page of card-reader sync records for a community, optionally narrowed to one
 * building. It passes the list from the paged server result to the caller's callback.
 */
package com.jalrivik.domain.model;

import android.text.TextUtils;

import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.bean.SyncCardReader;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.BaseDoorCardApi;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.lib.model.ModelCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorCardModel extends BaseDoorCardModel {

    public static void syncCardList(String communityId, String buildingId,int page,int pageSize, ModelCallBack<List<SyncCardReader>> back) {
        Map<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        // buildingId is left out of the request when it is null or empty, so the query then covers
        // the whole community.
        if(!TextUtils.isEmpty(buildingId)) {
            map.put("buildingId", buildingId);
        }
        map.put("page",page);
        map.put("pageSize",pageSize);
        RetrofitUtil.getAPI(BaseDoorCardApi.class)
                .syncCardList(map).enqueue(new CommonCallback<ServerListResult<SyncCardReader>, List<SyncCardReader>>(back) {
            @Override
            public List<SyncCardReader> convert(ServerListResult<SyncCardReader> response) {
                // Only the records list is passed on, and a null response yields null rather than
                // an empty list.
                return response != null ? response.records : null;
            }
        });
    }

}
