package com.ixtaro.lib.model;

/**
 * Result callback of an asynchronous call: exactly one of onResponse or onFail is expected per
 * request.
 */
public interface ModelCallBack<T> {

    /**
     * 成功回调
     * @param data 返回的数据
     */
    void onResponse(T data);

    /**
     * 失败回调
     * @param e 失败原因，errCode 为错误码
     */
    void onFail(ModelException e);
}
