/*
 * Handles two sync actions for the binder: process reads the action name from a RequestBean,
 * unmarshals its JSON content into a StringValue, calls pullData or pushData, and marshals the
 * result back into a ResponseBean. Both calls run a Retrofit execute() against BaseMemberApi
 * synchronously on the calling thread. Network errors are printed and turned into an empty string
 * or false rather than thrown.
 */
package com.jalrivik.service;

import com.ixtaro.etcommon.domain.http.api.BaseMemberApi;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.ServerResponse;
import com.ixtaro.transport.IDataSync;
import com.ixtaro.transport.bean.RequestBean;
import com.ixtaro.transport.bean.ResponseBean;
import com.ixtaro.transport.bean.json.BooleanValue;
import com.ixtaro.transport.bean.json.StringValue;
import com.ixtaro.transport.bean.marshal.Marshaller;
import com.ixtaro.transport.bean.marshal.MarshallerCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class DataSyncService implements IDataSync {
    /**
     * Service name that DataSyncBinder compares incoming request service names against.
     */
    public static String SERVICE = "DataSyncService";

    @Override
    public String pullData(String data) {
        // Stays empty unless the HTTP call succeeds and the server body reports success, so an
        // empty result also stands for any failure.
        String value = "";
        try {
            Response<ServerResponse<String>> response = RetrofitUtil.getAPI(BaseMemberApi.class).pullData(data).execute();
            if (response.isSuccessful()) {
                ServerResponse<String> res = response.body();
                if (res != null && res.isSuccess()) {
                    value = res.Data;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public boolean pushData(String data) {
        // The payload is sent as a single map entry under the key data.
        Map<String, String> map = new HashMap<>();
        map.put("data", data);
        try {
            Response<ServerResponse<Object>> response = RetrofitUtil.getAPI(BaseMemberApi.class).notifyServer(map).execute();
            if (response.isSuccessful()) {
                ServerResponse<Object> res = response.body();
                if (res != null && res.isSuccess()) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on an HTTP error status, a null or unsuccessful body, or an IOException.
        return false;
    }

    /**
     * Fetched from the shared MarshallerCache by its content-type key on every call.
     */
    protected Marshaller getJsonMarshaller() {
        return MarshallerCache.getSingleton().get("content-type/json");
    }

    public ResponseBean process(RequestBean request) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setRequestId(request.getRequestId());
        // Defaults to failure; only an action that completes without an exception sets code 0.
        responseBean.setCode(-1);
        // equals rather than equalsIgnoreCase, so action names are case-sensitive; a null action
        // throws here, outside the try blocks.
        if (request.getAction().equals("pullData")) {
            try {
                // Any exception from unmarshalling, the remote call or marshalling is caught
                // below, and its message is returned with code -1.
                StringValue bodyStringValue = getJsonMarshaller().unmarshall(request.getContent(), StringValue.class);
                String val = pullData(bodyStringValue.getValue());
                responseBean.setContent(getJsonMarshaller().marshall(new StringValue(val)));
                // Tells the caller to decode the content with the same JSON marshaller.
                responseBean.contentType = "content-type/json";
                responseBean.setCode(0);
            } catch (Exception e) {
                responseBean.setMessage(e.getMessage());
                responseBean.setCode(-1);
            }
            return responseBean;
        } else if (request.getAction().equals("pushData")) {
            try {
                StringValue stringValue = getJsonMarshaller().unmarshall(request.getContent(), StringValue.class);
                boolean succeed = pushData(stringValue.getValue());
                // The outcome travels as a BooleanValue; a failed push still returns code 0,
                // because the code reflects only whether the request was processed.
                responseBean.setContent(getJsonMarshaller().marshall(new BooleanValue(succeed)));
                responseBean.contentType = "content-type/json";
                responseBean.setCode(0);
            } catch (Exception e) {
                responseBean.setMessage(e.getMessage());
                responseBean.setCode(-1);
            }
            return responseBean;
        }
        // An unknown action returns null rather than the prepared response with code -1.
        return null;
    }
}
