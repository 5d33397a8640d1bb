/*
 * Sends refresh, finish and exit messages as Bundles on the default EventBus and gives subscribers
 * predicates to recognise them. Each targeted Bundle names its target by class name, its action
 * and its source tag, and receivers compare those strings.
 */
package com.ixtaro.etcommon.domain.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixtaro.lib.loglib.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EventNotify {

    /**
     * Posts one Bundle per target, adding "id" only when non-empty, and returns the posted
     * Bundles; null or empty targets post nothing and give an empty list.
     */
    public static List<Bundle> refresh(String tag, String id, Class<?>... targets) {
        List<Bundle> list = new ArrayList<>();
        if (targets != null && targets.length > 0) {
            for (Class<?> target : targets) {
                Bundle bundle = new Bundle();
                bundle.putString("target", target.getName());
                bundle.putString("action", "refresh");
                bundle.putString("source", tag);
                if (!TextUtils.isEmpty(id)) {
                    bundle.putString("id", id);
                }
                LogUtil.i(tag + " refresh " + target.getName());
                EventBus.getDefault().post(bundle);
                list.add(bundle);
            }
        }
        return list;
    }

    public static List<Bundle> refresh(String tag, Class<?>... targets) {
        return refresh(tag, null, targets);
    }

    public static void exitApp() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "exit");
        EventBus.getDefault().post(bundle);
    }

    /**
     * A missing action reads as "" and so gives false.
     */
    public static boolean isExitApp(Bundle bundle) {
        return bundle.getString("action", "").equals("exit");
    }

    /**
     * Like refresh but with no id and no returned list.
     */
    public static void finish(String tag, Class<?>... targets) {
        if (targets != null && targets.length > 0) {
            for (Class<?> target : targets) {
                Bundle bundle = new Bundle();
                bundle.putString("target", target.getName());
                bundle.putString("action", "finish");
                bundle.putString("source", tag);
                LogUtil.i(tag + " refresh " + target.getName());
                EventBus.getDefault().post(bundle);
            }
        }
    }

    /**
     * Both target name and action must match; a Bundle for another class or action gives false.
     */
    public static boolean isFinish(Class<?> target, Bundle msg) {
        String tg = msg.getString("target", "");
        String action = msg.getString("action", "");
        return tg.equals(target.getName()) && action.equals("finish");
    }

    public static boolean isRefresh(Class<?> target, Bundle msg) {
        String tg = msg.getString("target", "");
        String action = msg.getString("action", "");
        return tg.equals(target.getName()) && action.equals("refresh");
    }
}
