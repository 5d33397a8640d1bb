/*
 * Maps feature names to Android runtime permission lists, asks for them through XXPermissions, and
 * reports the outcome through a ModelCallBack: onResponse(null) on success, or onFail with a
 * ModelException. The feature entry points resolve their permission array with needPermission and
 * pass it to the public request. That method can show an explanation banner for the length of the
 * request before handing off to the private request. When permissions are refused, the private
 * request builds a readable list with permissionDesc and shows a dialog that either ends in
 * failure or sends the user to the system permission page. hasPermission is a separate synchronous
 * check.
 */
package com.ixtaro.etcommon.domain.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.XXPermissions;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.etcommon.R;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.DialogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionModel {
    /**
     * Error code given to ModelException when the user closes a refusal dialog, so callers can
     * tell a dismissal apart from a refusal reported by the settings page, which carries no code.
     */
    public static final int USER_CANCEL = 100;

    //按类型返回所需权限
    public static String[] needPermission(String type) {
        // type must not be null, since switching on a null String throws NullPointerException. An
        // unknown type returns null, which the private request treats as nothing to ask for and
        // reports as success.
        switch (type) {
            case "location":
                return new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
            case "contact":
                return new String[]{"android.permission.READ_CONTACTS"};
            case "storage":
                return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            case "camera":
                // Camera also asks for both storage permissions.
                return new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            case "ble":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From Android 12 (S), scanning and connecting need the Bluetooth runtime
                    // permissions as well as location.
                    return new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
                }
                // Below Android 6 (M) there are no runtime permissions, so ble falls through to
                // return null.
                break;
        }
        return null;
    }

    //所需权限的描述
    public static String permissionDesc(Set<String> list) {
        StringBuilder text = new StringBuilder();
        // A set, so related permissions collapse into one label: SCAN and CONNECT both add the
        // nearby-devices text, and FINE and COARSE both add location.
        Set<String> desc = new HashSet<>();
        for (String p : list) {
            if ("android.permission.BLUETOOTH_SCAN".equals(p) || "android.permission.BLUETOOTH_CONNECT".equals(p)) {
                desc.add("连接附近设备");
            }
            if ("android.permission.ACCESS_COARSE_LOCATION".equals(p) || "android.permission.ACCESS_FINE_LOCATION".equals(p)) {
                desc.add("定位");
            }
            if ("android.permission.READ_EXTERNAL_STORAGE".equals(p) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(p)) {
                desc.add("存储");
            }
            if ("android.permission.CAMERA".equals(p)) {
                desc.add("相机");
            }
            if ("android.permission.READ_CONTACTS".equals(p)) {
                desc.add("读取联系人");
            }
            if ("android.permission.READ_PHONE_STATE".equals(p)) {
                desc.add("读取设备id");
            }
        }
        // Each label is prefixed with a comma and the first comma is cut off at the end, and
        // labels follow HashSet order, not request order. Example: {BLUETOOTH_SCAN,
        // BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION} gives two labels, so the text becomes ",X,Y"
        // and the result is "X,Y".
        for (String s : desc) {
            text.append(",");
            text.append(s);
        }
        // If no permission had a known label, the raw permission names are joined instead; an
        // empty input set returns an empty string.
        if (desc.isEmpty()) {
            for (String s : list) {
                text.append(",");
                text.append(s);
            }
        }
        return text.length() > 0 ? text.substring(1) : "";
    }

    //请求联系人
    public static void requestContact(Context context, String powerExplain, ModelCallBack<Void> callBack) {
        PermissionModel.request(context, powerExplain, callBack, needPermission("contact"));
    }

    //请求定位
    public static void requestLocation(Context context, String powerExplain, ModelCallBack<Void> callBack) {
        PermissionModel.request(context, powerExplain, callBack, needPermission("location"));
    }

    //请求照相机
    public static void requestCamera(Context context, String powerExplain, ModelCallBack<Void> callBack) {
        PermissionModel.request(context, powerExplain, callBack, needPermission("camera"));
    }

    //请求存储
    public static void requestStorage(Context context, ModelCallBack<Void> callBack) {
        // Storage is requested with no explanation banner.
        PermissionModel.request(context, needPermission("storage"), callBack);
    }

    //请求蓝牙
    public static void requestBle(Context context, String powerExplain, ModelCallBack<Void> callBack) {
        // With the location service off, no permission request is made on this path; only the
        // prompt to turn the service on is shown.
        if (!SyncBleModel.isOpenLocService(context)) {
            // One-element holder lets the button lambdas reach the banner, which exists only when
            // powerExplain is non-empty.
            final Dialog[] notice = {null};
            if (!TextUtils.isEmpty(powerExplain)) {
                notice[0] = DialogUtil.dialogTop(R.layout.dlg_request_power, context, true, (d, view) -> {
                    View v = view.findViewById(R.id.llControl);
                    if (v != null) v.setVisibility(View.GONE);
                    TextView textView = view.findViewById(R.id.tvContent);
                    if (textView != null) {
                        textView.setText(powerExplain);
                    }
                });
            }
            DialogUtil.dialog(context, R.layout.dialog_main_1, false, (dialog, view) -> {
                TextView btnCancel = view.findViewById(R.id.btnCancel);
                TextView tvContent = view.findViewById(R.id.tvContent);
                TextView btnOK = view.findViewById(R.id.btnOk);

                btnCancel.setText("关闭");
                btnOK.setText("确定");
                tvContent.setText("扫描蓝牙设备需要打开位置服务");

                btnOK.setVisibility(View.VISIBLE);
                btnOK.setOnClickListener(v -> {
                    dialog.dismiss();

                    // openGps supplies the page for turning location on; when it gives none, the
                    // request fails, otherwise that page is started.
                    Intent pageIntent = SyncBleModel.openGps(context);
                    if (pageIntent == null) {
                        callBack.onFail(new ModelException("需打开位置服务"));
                    } else {
                        context.startActivity(pageIntent);
                    }
                    // Both buttons close the explanation banner together with this dialog.
                    if (notice[0] != null) {
                        notice[0].dismiss();
                    }
                });
                btnCancel.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (notice[0] != null) {
                        notice[0].dismiss();
                    }
                });
            });
        } else {
            // Location service already on: ask for the version-dependent ble permission set.
            PermissionModel.request(context, powerExplain, callBack, needPermission("ble"));
        }
    }

    //请求权限
    private static void request(Context context, String[] permission, ModelCallBack<Void> callBack) {
        // Runtime permissions exist only from Android 6 (M), so earlier versions succeed at once,
        // as does a null or empty array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission == null || permission.length == 0) {
                callBack.onResponse(null);
            } else {
                // Guard flag: only the first of onGranted and onDenied to run is acted on, so the
                // request is settled with a single dialog and outcome even if both are called.
                boolean[] isResponse = {false};
                OnPermissionCallback listener = new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean allGranted) {
                        if (!isResponse[0]) {
                            isResponse[0] = true;
                            if (allGranted) {
                                callBack.onResponse(null);
                            } else {
                                // Missing permissions are those requested but absent from the
                                // granted list. Example: camera asks for CAMERA plus READ and
                                // WRITE storage; if only CAMERA is granted, the set holds the two
                                // storage permissions and the dialog names storage.
                                Set<String> set = new HashSet<>();
                                for (String p : permission) {
                                    if (!list.contains(p)) {
                                        set.add(p);
                                    }
                                }
                                String desc = permissionDesc(set);
                                DialogUtil.dialog(context, R.layout.dialog_main_1, false, (dialog, view) -> {
                                    TextView btnCancel = view.findViewById(R.id.btnCancel);
                                    btnCancel.setText("关闭");
                                    TextView btnOK = view.findViewById(R.id.btnOk);
                                    // Only a close button is offered, and closing fails the
                                    // request with USER_CANCEL.
                                    btnOK.setVisibility(View.GONE);
                                    btnCancel.setOnClickListener(v -> {
                                        dialog.dismiss();
                                        callBack.onFail(new ModelException(USER_CANCEL, "授权失败"));
                                    });
                                    TextView tvContent = view.findViewById(R.id.tvContent);
                                    tvContent.setText(String.format("本功能需要(%s)权限", desc));
                                });
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> list, boolean goToSettings) {
                        if (!isResponse[0]) {
                            isResponse[0] = true;
                            String desc = permissionDesc(new HashSet<>(list));
                            DialogUtil.dialog(context, R.layout.dialog_main_1, false, (dialog, view) -> {
                                TextView btnCancel = view.findViewById(R.id.btnCancel);
                                TextView tvContent = view.findViewById(R.id.tvContent);
                                TextView btnOK = view.findViewById(R.id.btnOk);
                                btnCancel.setText("关闭");
                                btnOK.setText("确定");
                                // goToSettings decides whether the user is offered the system
                                // permission page or is only told the feature needs the
                                // permissions.
                                if (goToSettings) {
                                    tvContent.setText(String.format("是否跳转设置，赋予(%s)权限", desc));
                                    btnOK.setVisibility(View.VISIBLE);
                                    btnOK.setOnClickListener(v -> {
                                        // Only an Activity gets a page callback, so success or
                                        // failure is reported when the user comes back from the
                                        // page.
                                        if (context instanceof Activity) {
                                            Activity activity = (Activity) context;
                                            XXPermissions.startPermissionActivity(activity, list, new OnPermissionPageCallback() {
                                                @Override
                                                public void onGranted() {
                                                    callBack.onResponse(null);
                                                }

                                                @Override
                                                public void onDenied() {
                                                    callBack.onFail(new ModelException("授权失败"));
                                                }
                                            });
                                        } else {
                                            // Without an Activity the page is opened with no
                                            // result listener, so the request fails at once with a
                                            // waiting-for-authorization message.
                                            XXPermissions.startPermissionActivity(context, list);
                                            callBack.onFail(new ModelException("等待授权"));
                                        }
                                        // The dialog closes after the page is launched; its cancel
                                        // handler does not run, so no USER_CANCEL failure follows.
                                        dialog.dismiss();
                                    });
                                } else {
                                    tvContent.setText(String.format("本功能需要(%s)权限", desc));
                                    btnOK.setVisibility(View.GONE);
                                }
                                // Closing in either mode fails the request with USER_CANCEL.
                                btnCancel.setOnClickListener(v -> {
                                    dialog.dismiss();
                                    callBack.onFail(new ModelException(USER_CANCEL, "授权失败"));
                                });
                            });
                        }
                    }
                };
                XXPermissions.with(context)
                        .permission(permission)
                        .unchecked()
                        .request(listener);
            }
        } else {
            callBack.onResponse(null);
        }
    }

    //授权前的解释
    public static void request(Context context, String powerExplain, ModelCallBack<Void> callBack, String... permission) {
        // With an explanation, a top banner stays up while the system prompt runs. The wrapping
        // callback dismisses it before passing on either outcome, so the banner closes whichever
        // way the request ends.
        if (!TextUtils.isEmpty(powerExplain)) {
            final Dialog notice = DialogUtil.dialogTop(R.layout.dlg_request_power, context, true, (d, view) -> {
                View v = view.findViewById(R.id.llControl);
                if (v != null) v.setVisibility(View.GONE);
                TextView textView = view.findViewById(R.id.tvContent);
                if (textView != null) {
                    textView.setText(powerExplain);
                }
            });
            PermissionModel.request(context, permission, new ModelCallBack<Void>() {
                @Override
                public void onResponse(Void item) {
                    notice.dismiss();
                    callBack.onResponse(null);
                }

                @Override
                public void onFail(ModelException e) {
                    notice.dismiss();
                    callBack.onFail(e);
                }
            });
        } else {
            PermissionModel.request(context, permission, callBack);
        }
    }

    /**
     * Synchronous check that returns true when every listed permission is granted, and also for a
     * null or empty array; it stops at the first permission not granted.
     */
    public static boolean hasPermission(Context context, String... permission) {
        if (permission != null && permission.length > 0) {
            for (String p : permission) {
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
