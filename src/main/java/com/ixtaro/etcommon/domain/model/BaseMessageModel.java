/*
 * Thin asynchronous wrappers over BaseMessageApi that fetch the paged message list and bind a push
 * channel id.
 */
package com.ixtaro.etcommon.domain.model;

import com.ixtaro.etcommon.domain.bean.MessageBean;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.BaseMessageApi;
import com.ixtaro.lib.model.ModelCallBack;

import java.util.List;

public class BaseMessageModel {

    public static void msgList(int pageNum, int pageSize, ModelCallBack<List<MessageBean>> callBack) {
        RetrofitUtil.getAPI(BaseMessageApi.class).msgList(pageNum, pageSize).enqueue(new CommonCallback<ServerListResult<MessageBean>, List<MessageBean>>(callBack) {
            @Override
            public List<MessageBean> convert(ServerListResult<MessageBean> data) {
                // Unwraps the page to its records list; a null page yields null rather than an
                // empty list.
                return data != null ? data.records : null;
            }
        });
    }

    public static void bindChannelId(String channelId, String type, ModelCallBack<Void> callBack) {
        // The third argument is always 0 here, and the Boolean reply is discarded.
        RetrofitUtil.getAPI(BaseMessageApi.class).bindChannelId(channelId, type, 0).enqueue(new CommonCallback<Boolean, Void>(callBack) {
            @Override
            public Void convert(Boolean data) {
                return null;
            }
        });
    }
}
