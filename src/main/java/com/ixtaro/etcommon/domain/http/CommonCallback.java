/*
 * Adapts Retrofit callbacks for replies wrapped in ServerResponse to the app's ModelCallBack,
 * turning the payload into the caller's type through the abstract convert. onResponse closes the
 * loading dialog and gives DataCallBack listeners a JSON copy of the body. It then routes on Code:
 * success goes through convert to onResponse, codes 2003 and 2004 force a re-login through
 * goLogin, and any other code goes to onFail or a toast. onFailure first passes IO errors to
 * dealIoException, which may show a system dialog or a toast and then suppress the failure
 * callback. State shared across calls is RetrofitUtil.isLogout and two GreatDataHelper keys that
 * record when the system dialog was last shown.
 */
package com.ixtaro.etcommon.domain.http;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.ixtaro.etcommon.BaseApplication;
import com.ixtaro.etcommon.GreatDataHelper;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.activity.SystemDlgActivity;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.MyThreadPool;
import com.ixtaro.lib.uilib.DialogUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;

import org.xutils.x;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * T is the payload type inside ServerResponse as parsed from the wire; F is the type handed to the
 * caller after convert.
 */
public abstract class CommonCallback<T, F> implements Callback<ServerResponse<T>> {

    /**
     * Shared by all instances and only used to serialize the body for onResponseRaw; onResponse
     * recreates it if it is null.
     */
    static Gson gson = new Gson();
    /**
     * May be null with the no-arg constructor; failures are then shown as toasts, and on success
     * the converted value is dropped.
     */
    private final ModelCallBack<F> callBack;

    public CommonCallback(ModelCallBack<F> callBack) {
        super();
        this.callBack = callBack;
    }

    public CommonCallback() {
        super();
        this.callBack = null;
    }

    /**
     * Sets isLogout so the RetrofitUtil interceptor cancels further calls, exits the app and
     * starts the login screen by intent action, passing the server message as the tip.
     * BaseUserModel.exit runs last, after the login activity has been started.
     */
    public static void goLogin(String msg) {
        RetrofitUtil.isLogout.set(true);
        BaseApplication.exit();
        Intent intent = new Intent();
        // The login action is chosen by package name: "com.jalrivik.user" gets the user login,
        // and every other package gets the manager login.
        if (x.app().getApplicationInfo().packageName.equals("com.jalrivik.user")) {
            intent.setAction("com.jalrivik.user.login");
        } else {
            intent.setAction("com.jalrivik.manager.login");
        }
        intent.putExtra("isOtherLogin", true);
        intent.putExtra("isOtherLoginTip", msg);
        // NEW_TASK is needed because the activity is started from the application context;
        // CLEAR_TASK removes the existing back stack so the user cannot return past the login
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        BaseApplication.getContext().startActivity(intent);
        BaseUserModel.exit(BaseApplication.getContext(), false, null);
    }

    @Override
    public void onResponse(Call<ServerResponse<T>> call, Response<ServerResponse<T>> response) {
        // Dismissed first so the loading dialog closes whatever the outcome.
        DialogUtil.dismissDialog();
        // The body is null when Retrofit could not provide one, for example on a non-2xx status;
        // that case is handled in the else branch at the end.
        ServerResponse<T> body = response.body();

        if (body != null) {
            // The raw JSON is delivered before the success or failure dispatch, so a DataCallBack
            // sees every parsed body, including error codes. Serialization errors are only
            // printed, so they never block the dispatch.
            if (callBack != null && callBack instanceof DataCallBack) {
                if (gson == null) gson = new Gson();
                try {
                    String ret = gson.toJson(body);
                    ((DataCallBack<?>) callBack).onResponseRaw(ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (body.isSuccess()) {
                // convert runs on every success, even without a callBack, and receives Data even
                // if it is null.
                F dataType = convert(body.Data);
                if (callBack != null) {
                    callBack.onResponse(dataType);
                }
            } else {
                // Codes 2004 and 2003 both force a re-login with the server's message; onFail is
                // not called for them.
                if (body.Code == 2004) {
                    goLogin(body.Message);
                } else if (body.Code == 2003) {
                    goLogin(body.Message);
                } else {
                    String message = body.Message;
                    // For code 500 the server's own message is replaced by a fixed generic text.
                    if (body.Code == 500) {
                        message = "服务器内部错误";
                    }
                    String tag = "url=" + call.request().url();
                    LogUtil.e("okhttpError " + tag + message);
                    if (callBack != null) {
                        callBack.onFail(new ModelException(body.Code, message));
                    } else {
                        ToastUtils.showShort(message);
                    }
                }
            }
        } else {
            // Example: HTTP 404 with reason "Not Found" gives "404Not Found" followed by a fixed
            // suffix. Without a callBack this case shows nothing.
            String message = response.code() + response.message() + "后台返回异常";
            if (callBack != null) {
                callBack.onFail(new ModelException(response.code(), message));
            }
        }
    }

    @Override
    public void onFailure(Call<ServerResponse<T>> call, Throwable t) {
        DialogUtil.dismissDialog();
        // The URL is used only for the log line; if building it throws, the exception message is
        // logged in its place.
        String url = "";
        try {
            url = call.request().url().toString();
        } catch (Exception ignore) {
            url = ignore.getMessage();
        }
        LogUtil.e(url + " okHttpError " + t);
        if (t instanceof IOException) {
            // True means the user has already been told by a dialog or a toast, so neither
            // onResponse nor onFail reaches the caller.
            boolean ret = dealIoException((IOException) t);
            if (ret) {
                return;
            }
            String errorMessage = "";
            String message = "" + t.getMessage();
            // Messages that mention cancellation are passed through as they are; every other IO
            // error gets the generic connection-failure text.
            if (message.contains("Canceled") || message.contains("canceled")) {
                errorMessage = message;
            }
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "服务器连接失败，请稍后重试";
            }
            // A canceled call ends with an empty message: onFail receives it, and
            // DataCallBack.onFail shows no toast for it; with no callBack nothing is shown.
            if (call.isCanceled()) {
                errorMessage = "";
            }
            if (callBack != null) {
                callBack.onFail(new ModelException(errorMessage));
            } else {
                if (StringUtils.isNotEmptyAndNull(errorMessage)) {
                    ToastUtils.showShort(errorMessage);
                }
            }
        } else {
            // Throwables that are not IO errors, such as parse errors thrown by the converter, are
            // passed on wrapped.
            if (callBack != null) {
                callBack.onFail(new ModelException(t));
            } else {
                ToastUtils.showShort(t.getMessage());
            }
        }
    }

    /**
     * Returns true when it has handled the notice itself. That happens when network permissions
     * are missing (dialog), when there is no connected network (dialog), or when a network exists
     * but the error is a ConnectException or a background-thread probe fails (toast). It returns
     * false otherwise.
     */
    boolean dealIoException(IOException e) {
        Context context = BaseApplication.getContext();
        Long showAt = (Long) GreatDataHelper.getInstance().getData("SystemDlgActivity_showAt");
        Boolean showing = (Boolean) GreatDataHelper.getInstance().getData("SystemDlgActivity_showing");
        if (showing == null) {
            showing = false;
        }
        boolean isShowing = false;
        // Debounce: if the previous IO failure was handled under 1000 ms ago no dialog opens; for
        // example showAt 5000 and now 5600 gives 600 ms, so it is suppressed. The timestamp is
        // refreshed on every call, so failures arriving less than a second apart keep suppressing
        // the dialog.
        if (showAt != null && System.currentTimeMillis() - showAt < 1000) {
            isShowing = true;
            //显示中，无需显示
        }
        //只要在显示等待中，无需再弹
        if (showing) {
            // This method only ever sets the flag to true; while it is true, no new dialog is
            // started from here.
            isShowing = true;
        }
        GreatDataHelper.getInstance().saveData("SystemDlgActivity_showAt", System.currentTimeMillis());
        // With a null context this check is skipped, and the else branch also skips its work, so
        // the method returns false.
        if (context != null && !XXPermissions.isGranted(context, "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET")) {
            if (!isShowing) {
                //无权限
                Intent intent = new Intent(context, SystemDlgActivity.class);
                // The app name placed in the text is chosen by the same package-name test as in
                // goLogin.
                String content = String.format("网络权限未开启，请进入系统［设置］> [应用管理] > [%s] > [联网控制]中选择无线局域网与移动数据",
                        x.app().getApplicationInfo().packageName.equals("com.jalrivik.user") ?
                                "智能开门" :
                                "智能管家");
                intent.putExtra("message", content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                GreatDataHelper.getInstance().saveData("SystemDlgActivity_showAt", System.currentTimeMillis());
                GreatDataHelper.getInstance().saveData("SystemDlgActivity_showing", true);
            }
            // Returns true even when the dialog was suppressed, so onFailure stays silent.
            return true;
        } else {
            //有网络权限
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni == null || !ni.isConnected()) {
                    //有网络权限，无网络
                    if (!isShowing) {
                        Intent intent = new Intent(context, SystemDlgActivity.class);
                        String content = "网络权限未开启，请进入系统［设置］> [移动网络] > 启用数据网络";
                        intent.putExtra("message", content);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        GreatDataHelper.getInstance().saveData("SystemDlgActivity_showAt", System.currentTimeMillis());
                        GreatDataHelper.getInstance().saveData("SystemDlgActivity_showing", true);
                    }
                    return true;
                } else {
                    //有网，但是连不上主机,
                    //抛出异常的原因是连接超时
                    if (e instanceof ConnectException || (Looper.myLooper() != Looper.getMainLooper() && !isOnline())) {
                        ToastUtils.showShort("当前网络不佳，请稍后重试");
                        return true;
                    }
                }
            }

        }
        // False lets onFailure go on to build its own message and call onFail.
        return false;
    }

    /**
     * Runs a reachability probe on the thread pool and waits on the class monitor for up to 1100
     * ms. That leaves a 100 ms margin over the probe's 1000 ms timeout. It returns false if the
     * probe fails, throws or has not finished in time.
     */
    boolean isOnline() {
        // The class object serves as the monitor, so every instance and thread shares the same
        // lock.
        final Object lock = CommonCallback.class;
        // A one-element array, so the anonymous Runnable can write the result that this method
        // reads after waiting.
        boolean[] reachable = {false};
        MyThreadPool.get().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress address = InetAddress.getByName("www.baidu.com");
                    reachable[0] = address.isReachable(1000);
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }
        });
        synchronized (lock) {
            try {
                lock.wait(1100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return reachable[0];
    }

    //返回一个可用的实例
    public abstract F convert(T data);
}
