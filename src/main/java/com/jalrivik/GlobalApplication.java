/*
 * Application subclass that runs the base class start-up, then registers a network-change receiver
 * for the life of the process and hands itself to ToastUtil as the context for toasts. It also
 * answers the base class's hooks for the advert identifier and the Bugly app identifier with fixed
 * strings.
 */
package com.jalrivik;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixtaro.etcommon.BaseApplication;
import com.jalrivik.receiver.NetworkConnectChangedReceiver;
import com.jalrivik.util.ToastUtil;

public class GlobalApplication extends BaseApplication {
    private static final String buglyAppId = "YOUR_BUGLY_APP_ID";
    private static final String buglyAppKey = "YOUR_BUGLY_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        // Network changes reach only receivers registered at run time (not manifest ones).
        registerReceiver(new NetworkConnectChangedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ToastUtil.setContext(this);
    }

    @Override
    protected String advertId() {
        return "YOUR_ADVERT_ID";
    }

    @Override
    protected String buglyAppId() {
        return buglyAppId;
    }
}
