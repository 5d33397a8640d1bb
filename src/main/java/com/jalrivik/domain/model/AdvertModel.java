/*
 * Keeps the advert configuration in SharedPreferences as JSON, with a lazily loaded in-memory
 * copy, and refreshes its advert info from the server. userADStatus fetches the advert status,
 * stores it into the configuration and persists it before passing the result to the caller's
 * callback; failures go straight to the caller.
 */
package com.jalrivik.domain.model;

import android.content.Context;
import android.text.TextUtils;

import com.jalrivik.GlobalApplication;
import com.jalrivik.domain.bean.AdvertCfg;
import com.ixtaro.etcommon.domain.bean.AdvertBean;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.AdvertApi;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.SPUtil;

public class AdvertModel {
    /**
     * Cached configuration shared by all callers; null means the next read must reload it from
     * preferences.
     */
    static volatile AdvertCfg _user;

    public static AdvertCfg currentAdvertCfg(Context ctx) {
        if (_user == null) {
            // Uses the application context when one exists and falls back to ctx otherwise; an
            // empty string means nothing has been saved yet.
            String json = SPUtil.getData(GlobalApplication.getContext() != null ? GlobalApplication.getContext() : ctx, "currentAdvertCfg", "");
            if (!TextUtils.isEmpty(json)) {
                LogUtil.i("广告配置=" + json);
                _user = UserModel.gson().fromJson(json, AdvertCfg.class);
            }
        }

        // When nothing is stored, a fresh default AdvertCfg is cached in memory but is not written
        // to preferences.
        if (_user == null) {
            _user = new AdvertCfg();
        }
        return _user;
    }

    public static void currentAdvertCfg(Context context, AdvertCfg userInfo) {
        SPUtil.saveData(context, "currentAdvertCfg", UserModel.gson().toJson(userInfo));
        // Clearing the cache makes the next read parse the JSON that was just saved, rather than
        // return the old object.
        _user = null;
    }

    public static void userADStatus(Context ctx, ModelCallBack<AdvertBean> callBack) {
        ModelCallBack<AdvertBean> baseListCallback = new ModelCallBack<AdvertBean>() {
            @Override
            public void onResponse(AdvertBean info) {
                // Read-modify-write: the current configuration keeps its other fields, and only
                // info is replaced before saving.
                AdvertCfg advertCfg = currentAdvertCfg(GlobalApplication.getContext() != null ? GlobalApplication.getContext() : ctx);
                advertCfg.info = info;
                currentAdvertCfg(GlobalApplication.getContext() != null ? GlobalApplication.getContext() : ctx, advertCfg);
                callBack.onResponse(info);
            }

            @Override
            public void onFail(ModelException e) {
                callBack.onFail(e);
            }
        };
        // The server payload is already an AdvertBean, so convert returns it unchanged.
        RetrofitUtil.getAPI(AdvertApi.class).userADStatus().enqueue(new CommonCallback<AdvertBean, AdvertBean>(baseListCallback) {
            @Override
            public AdvertBean convert(AdvertBean baseListResult) {
                return baseListResult;
            }
        });
    }
}
