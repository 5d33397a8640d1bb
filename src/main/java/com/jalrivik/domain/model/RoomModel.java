/*
 * Wraps the room endpoints of RoomApi as static helpers. Each helper builds its request arguments,
 * enqueues one asynchronous Retrofit call and passes a CommonCallback wrapped around the caller's
 * ModelCallBack. Each convert turns the decoded payload into the type the caller asked for: paged
 * ServerListResult responses are cut down to their records, plain lists and objects pass through,
 * and acknowledgements become null. Optional filters go into request maps only when non-empty, so
 * an empty value leads to no key at all. None of the methods here reads or writes shared state.
 */
package com.jalrivik.domain.model;

import android.text.TextUtils;

import com.jalrivik.domain.bean.AccessBean;
import com.jalrivik.domain.bean.ApplyRoom;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.domain.bean.RoomPower;
import com.jalrivik.domain.bean.RoomUser;
import com.jalrivik.domain.http.RoomApi;
import com.jalrivik.domain.parameter.RoomBindPam;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.model.BaseRoomModel;
import com.ixtaro.lib.model.ModelCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RoomModel extends BaseRoomModel {



    /**
     * Fetches one page of rooms in a community. page and pageSize go straight to the API, and only
     * the records list reaches back; any other fields of ServerListResult are dropped.
     */
    public static void roomList(String communityId, int page, int pageSize, ModelCallBack<List<RoomBean>> back) {
        RetrofitUtil.getAPI(RoomApi.class).roomList(communityId, page, pageSize).enqueue(new CommonCallback<ServerListResult<RoomBean>, List<RoomBean>>(back) {
            @Override
            public List<RoomBean> convert(ServerListResult<RoomBean> listResult) {
                return listResult.records;
            }
        });
    }

    /**
     * Unpaged overload that queries by community and parentId and forwards the returned list
     * unchanged.
     */
    public static void roomList(String communityId, String parentId, ModelCallBack<List<RoomBean>> back) {
        RetrofitUtil.getAPI(RoomApi.class).roomList(communityId, parentId).enqueue(new CommonCallback<List<RoomBean>, List<RoomBean>>(back) {
            @Override
            public List<RoomBean> convert(List<RoomBean> list) {
                return list;
            }
        });
    }

    public static void applyRoom(String applyUserName, String communityId, String roomId, ModelCallBack<Void> back) {
        Map<String, String> map = new HashMap<>();
        // applyUserName is optional, so null or empty leaves the key out. communityId and roomId
        // are always put, even when null, since HashMap accepts null values.
        if (!TextUtils.isEmpty(applyUserName)) map.put("applyUserName", applyUserName);
        map.put("communityId", communityId);
        map.put("roomId", roomId);
        RetrofitUtil.getAPI(RoomApi.class).applyRoom(map).enqueue(new CommonCallback<ServerListResult<RoomBean>, Void>(back) {
            @Override
            public Void convert(ServerListResult<RoomBean> listResult) {
                return null;
            }
        });
    }

    /**
     * Sends an audit decision for one room application and, on success, reports back the same
     * status code it sent.
     */
    public static void applyAudit(String authRoomApplyId, String refuseId, boolean approve, ModelCallBack<Integer> back) {
        Map<String, Object> map = new HashMap<>();
        map.put("authRoomApplyId", authRoomApplyId);
        // refuseId only accompanies a refusal; on approval it is ignored even when given.
        if (!approve) map.put("refuseId", refuseId);
        // checkStatus is 1 for approve and 2 for refuse. For example, approve=false sends
        // checkStatus 2 together with the refuseId.
        map.put("checkStatus", approve ? 1 : 2);
        RetrofitUtil.getAPI(RoomApi.class).applyAudit(map).enqueue(new CommonCallback<Object, Integer>(back) {
            @Override
            public Integer convert(Object bean) {
                // The result is recomputed from approve rather than read from the response, so
                // back sees the 1 or 2 that matches the request.
                return approve ? 1 : 2;
            }
        });
    }

    /**
     * Lists the applications of a community filtered by checkStatus 0, a value distinct from the 1
     * and 2 that applyAudit sends.
     */
    public static void applyRoomList(String selectCommunityId, ModelCallBack<List<ApplyRoom>> back) {
        Map<String, Object> map = new HashMap<>();
        map.put("communityId", selectCommunityId);
        map.put("page", 1);
        // Page 1 with pageSize 99999 lets any result set of up to 99999 entries arrive in one
        // call, so no paging is exposed to the caller.
        map.put("pageSize", 99999);
        map.put("checkStatus", 0);
        RetrofitUtil.getAPI(RoomApi.class).applyRoomList(map).enqueue(new CommonCallback<ServerListResult<ApplyRoom>, List<ApplyRoom>>(back) {
            @Override
            public List<ApplyRoom> convert(ServerListResult<ApplyRoom> listResult) {
                // A null result reaches back as a null list instead of being dereferenced.
                return listResult == null ? null : listResult.records;
            }
        });
    }

    public static void bindRoom(String identityType, String roomId, Set<String> card, ModelCallBack<Void> back) {
        // roomId must be decimal text: Long.parseLong throws NumberFormatException on null or
        // non-numeric input before any request is made. For example, "1024" becomes 1024L.
        RoomBindPam pam = new RoomBindPam(identityType, Long.parseLong(roomId), card);
        RetrofitUtil.getAPI(RoomApi.class).bindRoom(pam).enqueue(new CommonCallback<Boolean, Void>(back) {
            @Override
            public Void convert(Boolean aBoolean) {
                return null;
            }
        });
    }

    public static void memberList(String roomId, ModelCallBack<List<RoomUser>> back) {
        RetrofitUtil.getAPI(RoomApi.class).memberList(roomId).enqueue(new CommonCallback<List<RoomUser>, List<RoomUser>>(back) {
            @Override
            public List<RoomUser> convert(List<RoomUser> list) {
                return list;
            }
        });
    }

    public static void cancelApplyRoom(String applyRoomId, ModelCallBack<Void> back) {
        Map<String, String> map = new HashMap<>();
        // The id is sent under the key roomId, not under a key matching the parameter name.
        map.put("roomId", applyRoomId);
        RetrofitUtil.getAPI(RoomApi.class).cancelApplyRoom(map).enqueue(new CommonCallback<Object, Void>(back) {
            @Override
            public Void convert(Object bean) {
                return null;
            }
        });
    }

    public static void recordsList(String roomId, String startTime, String endTime, int page, int pageSize, ModelCallBack<List<AccessBean>> back) {
        Map<String, String> map = new HashMap<>();
        // The time bounds are optional filters, each added only when non-empty. roomId, page and
        // pageSize travel as separate arguments.
        if (!TextUtils.isEmpty(startTime)) map.put("startTime", startTime);
        if (!TextUtils.isEmpty(endTime)) map.put("endTime", endTime);
        RetrofitUtil.getAPI(RoomApi.class).recordsList(roomId, page, pageSize, map).enqueue(new CommonCallback<ServerListResult<AccessBean>, List<AccessBean>>(back) {
            @Override
            public List<AccessBean> convert(ServerListResult<AccessBean> accessBean) {
                return accessBean.records;
            }
        });
    }

    public static void remoteOpen(String roomId, ModelCallBack<Void> back) {
        RetrofitUtil.getAPI(RoomApi.class).remoteOpen(roomId).enqueue(new CommonCallback<Object, Void>(back) {
            @Override
            public Void convert(Object bean) {
                return null;
            }
        });
    }

    public static void roomPower(String roomId, ModelCallBack<RoomPower> back) {
        RetrofitUtil.getAPI(RoomApi.class).roomPower(roomId).enqueue(new CommonCallback<RoomPower, RoomPower>(back) {
            @Override
            public RoomPower convert(RoomPower roomPower) {
                return roomPower;
            }
        });
    }


    /**
     * Uploads a validation photo together with roomId and an optional memberId as one multipart
     * request.
     */
    public static void roomPowerMove(String roomId, String memberId, String path, ModelCallBack<Void> back) {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", roomId);
        if (StringUtils.isNotEmptyAndNull(memberId))
            map.put("memberId", memberId);

        // The path is not checked here; OkHttp reads the file when the request body is written,
        // not at this point.
        File file = new File(path);
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The photo goes in the form part named validationPhoto, under the file's own name, always
        // typed image/jpg whatever the actual file format.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("validationPhoto", file.getName(), fileRequestBody);

        RetrofitUtil.getAPI(RoomApi.class).roomPowerMove(map, filePart).enqueue(new CommonCallback<Object, Void>(back) {
            @Override
            public Void convert(Object bean) {
                return null;
            }
        });
    }
}
