package com.ixtaro.lib.model;

/**
 * A ModelCallBack that also receives progress while a transfer runs.
 */
public interface ProgressCallBack<T> extends ModelCallBack<T> {

    /**
     * 进度回调
     * @param current 已完成的数量
     * @param total 总数量
     */
    void onProgress(int current, int total);
}
