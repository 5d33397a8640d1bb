/*
 * Logs an error message prefixed with the given class's simple name and a colon.
 */
package com.ixtaro.etcommon.domain.model;

import com.ixtaro.lib.loglib.LogUtil;

public class AlertModel {
    public static <T> void alert(Class<T> clazz, String msg) {
        LogUtil.e(clazz.getSimpleName() + ":" + msg);
    }
}
