package com.ixtaro.etcommon;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.ixtaro.etcommon.activity.presenter.SplashPresenter;
import com.ixtaro.lib.loglib.LogUtil;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;

import org.litepal.LitePal;
import org.xutils.x;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Application base of both apps. onCreate starts the libraries that need no consent (database,
 * xUtils, the Blankj utilities, the log files). The SDKs that collect data (crash reports, ads)
 * start only in initSdk, which runs once the privacy policy is agreed: from
 * SplashPresenter.agreePolicy on the first launch, and from onCreate on later launches.
 * Subclasses supply the SDK ids through advertId and buglyAppId.
 */
public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";

    private static BaseApplication instance;

    private static Handler mainHandler;

    /**
     * Set once initSdk has run in this process; the splash ad is only fetched after that.
     */
    public static final AtomicBoolean isSdkInit = new AtomicBoolean(false);

    /**
     * The running application, or null before onCreate.
     */
    public static BaseApplication getContext() {
        return instance;
    }

    /**
     * A Handler on the main looper, for posting results from worker threads to the UI.
     */
    public static synchronized Handler mainHandler() {
        Looper main = Looper.getMainLooper();
        // Created on first use and reused afterwards. It is rebuilt only when the stored Handler
        // is not on the main looper. The method is synchronized so concurrent first calls share
        // one instance.
        if (mainHandler == null || mainHandler.getLooper() != main) {
            mainHandler = new Handler(main);
        }
        return mainHandler;
    }

    /**
     * Closes every open screen of the app, e.g. before the login screen is opened on a forced
     * logout. The process itself is left running.
     */
    public static void exit() {
        ActivityUtils.finishAllActivities();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A new process has not started the consent-bound SDKs yet.
        isSdkInit.set(false);
        Utils.init(this);
        x.Ext.init(this);
        x.Ext.setDebug(isDebug());
        LitePal.initialize(this);
        LogUtil.setPkgName(this);
        try {
            LogUtil.enable(this);
        } catch (NullPointerException e) {
            // No external files directory (storage not mounted): logs go to logcat only.
            Log.w(TAG, "log files disabled: no external files dir");
        }
        // On a first launch the policy is not yet agreed, so the SDKs wait for
        // SplashPresenter.agreePolicy.
        if (SplashPresenter.isAgreePolicy(this)) {
            initSdk();
        }
    }

    /**
     * Starts crash reporting and the ad SDK. Runs at most once per process; call it only after the
     * user agreed to the privacy policy. An SDK whose id is empty is skipped.
     */
    public void initSdk() {
        // Fast path without taking the lock once the SDKs have started.
        if (isSdkInit.get()) {
            return;
        }
        synchronized (isSdkInit) {
            // Checked again under the lock because two callers can both pass the first check, and
            // only one may start the SDKs.
            if (isSdkInit.get()) {
                return;
            }
            String buglyId = buglyAppId();
            // An id still holding its "YOUR_..." placeholder names no crash-report account to send to.
            if (!TextUtils.isEmpty(buglyId) && !buglyId.startsWith("YOUR_")) {
                try {
                    CrashReport.initCrashReport(getApplicationContext(), buglyId, isDebug());
                } catch (Throwable e) {
                    // Crash reporting is optional; the app keeps running without it.
                    LogUtil.e("bugly init failed", e);
                }
            }
            String adId = advertId();
            if (!TextUtils.isEmpty(adId)) {
                // Unlike the crash-report init, a failure here is not caught. It leaves the method
                // before isSdkInit is set, so a later call tries both SDKs again.
                GDTAdSdk.init(getApplicationContext(), adId);
            }
            // Set only after both steps ran, so later calls return at the checks above.
            isSdkInit.set(true);
            LogUtil.i("sdk init done");
        }
    }

    /**
     * Ad SDK application id; null or empty skips the ad SDK.
     */
    protected String advertId() {
        return null;
    }

    /**
     * Crash-report application id; null or empty skips crash reporting.
     */
    protected String buglyAppId() {
        return null;
    }

    public boolean isDebug() {
        // Follows the debuggable flag of the installed build, so debug output tracks the build
        // type.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
