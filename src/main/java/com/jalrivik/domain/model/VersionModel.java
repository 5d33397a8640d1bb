package com.jalrivik.domain.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jalrivik.GlobalApplication;
import com.ixtaro.etcommon.domain.bean.UpdateBean;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.BaseUserApi;
import com.ixtaro.lib.model.ModelCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * App version helpers: the installed version name and the server's upgrade check for this client.
 */
public class VersionModel {

    /**
     * The installed versionName, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        // A null context gives "", the same as an unreadable package.
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // The manifest may leave versionName unset, so null is returned as "".
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Sends the installed version and the client type; the server answers whether a newer package
     * should be installed.
     */
    public static void checkVersion(ModelCallBack<UpdateBean> callBack) {
        Map<String, String> map = new HashMap<>();
        // The server reads the clientType and versionNumber fields. versionNumber carries the
        // versionName and may be "".
        map.put("clientType", UserModel.CLIENT_TYPE);
        map.put("versionNumber", getVersionName(GlobalApplication.getContext()));
        RetrofitUtil.getAPI(BaseUserApi.class).checkVersion(map).enqueue(new CommonCallback<UpdateBean, UpdateBean>(callBack) {
            @Override
            public UpdateBean convert(UpdateBean data) {
                return data;
            }
        });
    }
}
