/*
 * Makes sure the logged-in user has a resident community, choosing one automatically when the user
 * has none. userSelectCommunity first tries the cached user and a server refresh through
 * isSelectCommunity. If that fails, except with NOT_LOGIN, it gets the device location through
 * userLocate and then picks the nearest community from a remote list in onReadCommunityList. That
 * list is read on a thread pool, the choice is saved into the stored user, and the result is
 * posted back to the main thread. Subclasses implement clearCache, and a true return stops a
 * list-loading error from reaching the callback; release frees the location model that userLocate
 * creates.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.ixtaro.etcommon.BaseApplication;
import com.ixtaro.etcommon.domain.bean.LocationBean;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.model.BaseCommunityModel;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.etcommon.domain.model.LocationModel;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.MyThreadPool;

import java.util.Collections;
import java.util.List;

public abstract class MainPresenter {
    private final Context mContext;

    public MainPresenter(Context context) {
        mContext = context;
    }

    /**
     * back may be called twice. Example: cached "A" and server "A" gives one onResponse; cached
     * "A" and server "B" gives two. With no cached choice the key is "", so a server choice leads
     * to a single onResponse. If the server reports no community after a cached hit, onFail
     * follows the earlier onResponse.
     */
    private void isSelectCommunity(final ModelCallBack<Void> back) {
        String communityId = "";
        final String finalCommunityId;
        LoginUser user = BaseUserModel.currentUser(mContext);
        if (user != null && user.isSelectCommunity()) {
            communityId = user.communityId;
            back.onResponse(null);
        }
        // A null cached id becomes "", so the equals and isEmpty checks in the callbacks cannot
        // hit null.
        finalCommunityId = communityId != null ? communityId : "";
        BaseUserModel.loginInfo(mContext, new ModelCallBack<LoginUser>() {
            @Override
            public void onResponse(LoginUser data) {
                if (data.isSelectCommunity()) {
                    if (!finalCommunityId.equals(data.communityId)) {
                        back.onResponse(null);
                    }
                } else {
                    back.onFail(new ModelException("没有选择常住小区"));
                }
            }

            @Override
            public void onFail(ModelException e) {
                // back already ran from the cached community
                if (finalCommunityId.isEmpty())
                    back.onFail(e);
            }
        });
    }

    /**
     * Created on first use by userLocate and kept so that release can free it.
     */
    private LocationModel locationModel;

    private void userLocate(final ModelCallBack<LocationBean> back) {
        // Without location permission the call fails at once with "无定位权限" and no location is
        // requested.
        if (PermissionModel.hasPermission(mContext, PermissionModel.needPermission("location"))) {
            if (locationModel == null) locationModel = new LocationModel();
            locationModel.currentLocation(mContext, "根据您的位置自动选择您的常住小区", 5000, new ModelCallBack<LocationBean>() {
                @Override
                public void onResponse(LocationBean data) {
                    back.onResponse(data);
                }

                @Override
                public void onFail(ModelException e) {
                    LogUtil.d("定位失败=" + e.getMessage() + ",errCode=" + e.errCode);
                    back.onFail(e);
                }
            });
        } else {
            back.onFail(new ModelException("无定位权限"));
        }
    }

    /**
     * Entry point: the cached or server community if there is one, otherwise the nearest community
     * found from the device location.
     */
    public void userSelectCommunity(final ModelCallBack<Void> back) {
        isSelectCommunity(new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                back.onResponse(null);
            }

            @Override
            public void onFail(ModelException e) {
                // NOT_LOGIN only asks the user to log in again and stops here, so back is never
                // called.
                if (e.errCode == BaseUserModel.NOT_LOGIN) {
                    ToastUtils.showShort("请重新登录");
                } else {
                    // A failed location still reads the list, using (0, 0) as the coordinates.
                    userLocate(new ModelCallBack<LocationBean>() {
                        @Override
                        public void onResponse(LocationBean data) {
                            onReadCommunityList(data.longitude, data.latitude, back);
                        }

                        @Override
                        public void onFail(ModelException e) {
                            onReadCommunityList(0, 0, back);
                        }
                    });
                }
            }
        });
    }

    private void onReadCommunityList(final double longitude, final double latitude, final ModelCallBack<Void> back) {
        // The remote list is read off the main thread; every result sent to back is posted to the
        // main handler.
        MyThreadPool.get().submit(new Runnable() {
            @Override
            public void run() {
                LoginUser user = BaseUserModel.currentUser(mContext);
                // Without a current user the task returns and back is never called.
                if (user == null) return;
                try {
                    List<CommunityBean> list = BaseCommunityModel.communityRemoteList(longitude, latitude);
                    if (list != null && list.size() > 0) {
                        // Sorted by distance, nearest first.
                        Collections.sort(list, (o1, o2) -> Double.compare(o1.distance, o2.distance));
                        // The first entry after sorting is saved as the user's community and
                        // persisted through currentUser.
                        user.communityId = list.get(0).communityId;
                        user.communityName = list.get(0).communityName;
                        BaseUserModel.currentUser(mContext, user);
                        LogUtil.i("定位成功，自动选择小区");
                        BaseApplication.mainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                back.onResponse(null);
                            }
                        });
                    } else {
                        // An empty or null list clears any saved community before failing with
                        // NO_COMMUNITY.
                        user.communityId = "";
                        user.communityName = "";
                        BaseUserModel.currentUser(mContext, user);
                        BaseApplication.mainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                back.onFail(new ModelException(BaseUserModel.NO_COMMUNITY, "没有查到用户区住小区信息"));
                            }
                        });
                    }
                } catch (ModelException e1) {
                    // When the subclass's clearCache returns true, back is not called for this
                    // error.
                    if (!clearCache(e1)) {
                        BaseApplication.mainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                back.onFail(e1);
                            }
                        });
                    }
                }
            }
        });
    }

    public void release() {
        if (locationModel != null) {
            // Does nothing if userLocate never created a location model.
            locationModel.release(mContext);
        }
    }

    /**
     * 清缓存 拓展
     *
     * @param e
     * @return
     */
    public abstract boolean clearCache(ModelException e);
}
