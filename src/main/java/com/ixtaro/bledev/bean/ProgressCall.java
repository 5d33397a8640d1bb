/*
 * Extends the model callback with a method that reports progress values of type P.
 */
package com.ixtaro.bledev.bean;

import com.ixtaro.lib.model.ModelCallBack;

public interface ProgressCall<T,P> extends ModelCallBack<T> {

    void onProgress(P p);
}
