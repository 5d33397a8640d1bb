/*
 * Sends the message id to MessageApi.updateMsg as an asynchronous Retrofit call and reports
 * completion to the given callback, discarding whatever body the server returns.
 */
package com.jalrivik.domain.model;

import com.jalrivik.domain.http.MessageApi;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.model.BaseMessageModel;
import com.ixtaro.lib.model.ModelCallBack;

public class MessageModel extends BaseMessageModel {


    public static void updateMsg(String msgId, ModelCallBack<Void> back) {
        RetrofitUtil.getAPI(MessageApi.class).updateMsg(msgId).enqueue(new CommonCallback<Object, Void>(back) {
            @Override
            public Void convert(Object bean) {
                // Null is the only possible Void value, so the response body is dropped here.
                return null;
            }
        });
    }
}
