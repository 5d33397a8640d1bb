/*
 * Wraps two server lookups on ServerApi, each queued asynchronously, passing the decoded response
 * body unchanged to the caller's ModelCallBack through CommonCallback.
 */
package com.ixtaro.etcommon.domain.model;

import com.ixtaro.etcommon.domain.bean.RegionBean;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.ServerApi;
import com.ixtaro.lib.model.ModelCallBack;

import java.util.List;

public class ServerModel {
    public static void currentServer(String host, String httpPort, String mqttPort, ModelCallBack<RegionBean> callBack) {
        RetrofitUtil.getAPI(ServerApi.class)
                .currentServer(host, httpPort, mqttPort)
                .enqueue(new CommonCallback<RegionBean, RegionBean>(callBack) {
                    @Override
                    public RegionBean convert(RegionBean value) {
                        return value;
                    }
                });
    }

    public static void serverList(ModelCallBack<List<RegionBean>> callBack) {
        // The shared RetrofitUtil.isLogout flag is cleared before the list request is queued.
        RetrofitUtil.isLogout.set(false);
        RetrofitUtil.getAPI(ServerApi.class)
                .serverList()
                .enqueue(new CommonCallback<List<RegionBean>, List<RegionBean>>(callBack) {
                    @Override
                    public List<RegionBean> convert(List<RegionBean> value) {
                        return value;
                    }
                });
    }

}
