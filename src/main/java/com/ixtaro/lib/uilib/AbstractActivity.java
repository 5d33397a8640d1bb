/*
 * Base activity that adds launch helpers, callback-based activity results and tracked dialogs.
 * Each go variant that expects a result draws a request code from a counter shared by all
 * instances, stores the callback under that code in callBackMap, and onActivityResult later looks
 * the callback up by the same code. Every dialog helper adds the dialog it shows to showDialog.
 * clearDialog, run from onDestroy, dismisses whatever is still showing and empties the set.
 * selectImage combines both parts: a bottom sheet whose options start activities through go and
 * hand the returned Uri to a ModelCallBack.
 */
package com.ixtaro.lib.uilib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.tencent.bugly.crashreport.CrashReport;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ImageUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractActivity extends FragmentActivity {
    /**
     * Receives the outcome of a go call: onFail when the launch throws, onResultReturn when
     * onActivityResult forwards a result.
     */
    public interface OnActivityResultCallBack {
        void onFail(Throwable e);

        void onResultReturn(Intent intent);
    }

    public interface OnDialogClickListener {
        void onClick(int which);
    }

    public interface OnShowViewListener {
        void onShow(DialogInterface dialog, View v);
    }

    /**
     * No-op base, so callers override only what they need. onResultReturn(Intent, int) is the only
     * hook that onActivityResult calls for every result code, including cancellations.
     */
    public static abstract class AbstractActivityResultCallBack implements OnActivityResultCallBack {
        @Override
        public void onFail(Throwable e) {

        }

        @Override
        public void onResultReturn(Intent intent) {

        }

        public void onResultReturn(Intent intent, int resultCode) {

        }
    }

    /**
     * Static, so request codes are unique across all AbstractActivity instances in the process.
     * incrementAndGet makes the first code 1001, and the atomic update keeps concurrent callers
     * from getting the same code.
     */
    private static final AtomicInteger requestCode = new AtomicInteger(1000);
    protected final Set<Dialog> showDialog = new HashSet<>();
    /**
     * Keyed by request code. Entries are added by go and goStandard and are read only in
     * onActivityResult.
     */
    private final Map<Integer, OnActivityResultCallBack> callBackMap = new HashMap<>();


    public Set<Dialog> getShowDialog() {
        return showDialog;
    }

    /**
     * CLEAR_TOP and SINGLE_TOP reuse an existing instance of clazz on the back stack. A launch
     * failure, such as an unregistered activity, is logged rather than thrown.
     */
    public void go(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "go() error=" + e.getMessage());
        }
    }

    /**
     * Unlike go(Class), this has no try block, so a launch exception propagates to the caller.
     */
    public void go(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void go(Class<?> clazz, OnActivityResultCallBack callBack) {
        try {
            Intent intent = new Intent(this, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The callback is stored before starting. When startActivityForResult throws, the map
            // entry already exists and the callback also receives onFail.
            int requestCode = AbstractActivity.requestCode.incrementAndGet();
            callBackMap.put(requestCode, callBack);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            callBack.onFail(e);
        }
    }

    /**
     * setFlags replaces any flags the caller already put on the intent rather than adding to them.
     */
    public void go(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void go(Intent intent, OnActivityResultCallBack callBack) {
        try {
            int requestCode = AbstractActivity.requestCode.incrementAndGet();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            callBackMap.put(requestCode, callBack);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            callBack.onFail(e);
        }
    }

    public void go(Class<?> clazz, Bundle bundle, OnActivityResultCallBack callBack) {
        try {
            Intent intent = new Intent(this, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            int requestCode = AbstractActivity.requestCode.incrementAndGet();
            callBackMap.put(requestCode, callBack);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            callBack.onFail(e);
        }
    }

    /**
     * Same as the three-argument go but without CLEAR_TOP and SINGLE_TOP, so the target starts
     * with its default launch behaviour.
     */
    public void goStandard(Class<?> clazz, Bundle bundle, OnActivityResultCallBack callBack) {
        try {
            Intent intent = new Intent(this, clazz);
            int requestCode = AbstractActivity.requestCode.incrementAndGet();
            callBackMap.put(requestCode, callBack);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            callBack.onFail(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code that these helpers did not issue finds no callback, and the result is
        // ignored here.
        OnActivityResultCallBack callBack = callBackMap.get(requestCode);

        if (callBack != null) {
            // Example: RESULT_OK (-1) reaches both onResultReturn(data, resultCode) and
            // onResultReturn(data). RESULT_CANCELED (0) reaches only the two-argument form, so
            // only AbstractActivityResultCallBack subclasses learn of a cancellation.
            if (callBack instanceof AbstractActivityResultCallBack) {
                ((AbstractActivityResultCallBack) callBack).onResultReturn(data, resultCode);
            }
            // Cancelled and first-user results are not forwarded to onResultReturn(Intent)
            if (resultCode != RESULT_FIRST_USER && resultCode != RESULT_CANCELED) {
                callBack.onResultReturn(data);
            }
        }
    }

    public void toast(String content) {
        // Posted to the UI thread, so it may be called from background threads. isFinishing is
        // checked when the runnable runs, not when toast is called.
        runOnUiThread(() -> {
            if (!isFinishing()) {
                Toast toast = Toast.makeText(AbstractActivity.this, content, Toast.LENGTH_SHORT);
                // Anchored at bottom centre, 50 pixels above the bottom edge.
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
                toast.show();
            }
        });
    }

    public void dialog(String content) {
        runOnUiThread(() -> {
            // Built inside the posted runnable, so callers need not be on the UI thread. The
            // dialog is shown and tracked only while the activity is not finishing, which lets
            // clearDialog dismiss it later.
            AlertDialog dialog = new AlertDialog.Builder(AbstractActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setCancelable(true)
                    .setTitle("提示信息")
                    .setMessage(content)
                    .setPositiveButton("关闭", (dialog1, which) -> {
                        dialog1.dismiss();
                    })
                    .create();
            if (!isFinishing()) {
                dialog.show();
                showDialog.add(dialog);
            }
        });
    }

    public void dialog(String content, OnDialogClickListener listener) {
        // Uses a default positive label plus a close button. The listener receives the positive
        // button's which value.
        dialog(content, "确定", listener);
    }

    public void dialog(String content, String bt, OnDialogClickListener listener) {
        runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(AbstractActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setCancelable(true)
                    .setTitle("提示信息")
                    .setMessage(content)
                    .setPositiveButton(bt, (dialog1, which) -> {
                        dialog1.dismiss();
                        // Dismissal comes first, so the listener runs with the dialog already
                        // closed. With a null listener the button only dismisses.
                        if (listener != null) {
                            listener.onClick(which);
                        }
                    })
                    .setNegativeButton("关闭", (dialog1, which) -> {
                        dialog1.dismiss();
                    })
                    .create();
            if (!isFinishing()) {
                dialog.show();
                showDialog.add(dialog);
            }
        });
    }

    public void dialog(String content, boolean cancelable, String cancelBt, String bt, OnDialogClickListener listener) {
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(AbstractActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setCancelable(cancelable)
                    .setTitle("提示信息")
                    .setMessage(content)
                    .setPositiveButton(bt, (dialog1, which) -> {
                        dialog1.dismiss();
                        if (listener != null) {
                            listener.onClick(which);
                        }
                    });
            // The negative button exists only when cancelBt is non-empty, so null or an empty
            // string yields a single-button dialog.
            if (!TextUtils.isEmpty(cancelBt)) {
                builder.setNegativeButton(cancelBt, (dialog1, which) -> {
                            dialog1.dismiss();
                        })
                        .create();
            }
            if (!isFinishing()) {
                // builder.show() creates and shows a dialog from the builder and returns it for
                // tracking.
                showDialog.add(builder.show());
            }
        });
    }


    /**
     * Runs on the calling thread, unlike the message dialogs. It returns null without building
     * anything when the activity is finishing. cancelable governs both back-press and
     * outside-touch dismissal.
     */
    public Dialog dialog(View v, boolean cancelable, OnShowViewListener listener) {
        if (isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NoDarkEdgeThemeDialog);
        builder.setView(v);
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        if (listener != null) {
            // The listener receives the same view that was passed in, so callers can bind its
            // child views once the dialog is showing.
            dialog.setOnShowListener(dialog1 -> {
                listener.onShow(dialog1, v);
            });
        }
        dialog.show();
        showDialog.add(dialog);
        return dialog;
    }

    public Dialog dialog(@LayoutRes int layoutId, boolean cancelable, OnShowViewListener listener) {
        return dialog(this, layoutId, cancelable, listener);
    }

    /**
     * The view is inflated with the given context and a null parent. listener is called without a
     * null check, so it must be non-null. When the activity is finishing, the dialog is still
     * built and returned but is neither shown nor tracked.
     */
    public Dialog dialog(Context context, @LayoutRes int layoutId, boolean cancelable, OnShowViewListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NoDarkEdgeThemeDialog);
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        builder.setView(v);
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                listener.onShow(dialog1, v);
            }
        });
        if (!isFinishing()) {
            dialog.show();
            showDialog.add(dialog);
        }
        return dialog;
    }

    /**
     * Full-width sheet anchored to the bottom of the window, with its own enter and exit
     * animation. No isFinishing check is made here. listener must be non-null because the show
     * listener calls it directly.
     */
    public void dialogBottom(@LayoutRes int layoutId, boolean cancelable, OnShowViewListener listener) {
        Dialog dialog = new Dialog(this, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_animation);
        View v = LayoutInflater.from(this).inflate(layoutId, null);
        // Content is set on the window directly and sized afterwards: MATCH_PARENT width, and
        // height wrapping the inflated layout.
        window.setContentView(v);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setOnShowListener(dialog1 -> {
            listener.onShow(dialog1, v);
        });
        dialog.show();
        showDialog.add(dialog);
    }

    public void dialogBottom(@LayoutRes int layoutId, boolean cancelable, int height, OnShowViewListener listener) {
        if (isFinishing()) {
            return;
        }
        // Construction is delegated to DialogUtil. This method only skips finishing activities and
        // tracks the returned dialog.
        Dialog dialog = DialogUtil.dialogBottom(layoutId, this, cancelable, height, listener);
        showDialog.add(dialog);
    }

    public void selectImage(String path, boolean cancelable, ModelCallBack<Uri> callback) {
        selectImage(path, cancelable, true, callback);
    }

    /**
     * dialogCancel controls whether the sheet can be dismissed by back or by outside touch.
     * cancelable is passed to ImageUtil.openCamera unchanged.
     */
    public void selectImage(String path, boolean cancelable, boolean dialogCancel, ModelCallBack<Uri> callBack) {
        AbstractActivity activity = this;
        dialogBottom(R.layout.ui_select_image_dialog, dialogCancel,
                (dialog, view) -> {
                    view.findViewById(R.id.tvCamera).
                            setOnClickListener(v -> ImageUtil.openCamera(activity, path, cancelable, new AbstractActivity.OnActivityResultCallBack() {

                                @Override
                                public void onResultReturn(Intent intent) {
                                    // A null result intent is ignored, leaving the sheet open and
                                    // callBack uncalled.
                                    if (intent != null) {
                                        Uri uri = intent.getData();
                                        LogUtil.i(uri.getPath());
                                        callBack.onResponse(uri);
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    // Reports the camera failure, with device model and OS
                                    // release, to the Bugly crash reporter. Any error from
                                    // reporting is swallowed so that the callback below still
                                    // runs.
                                    try {
                                        String model = Build.MODEL + "";
                                        String version = Build.VERSION.RELEASE + "";
                                        CrashReport.postCatchedException(new Throwable(String.format("拍照失败 型号：%s, 版本: %s", model, version)));
                                        LogUtil.i(model + "," + version);
                                    } catch (Exception e1) {

                                    }
                                    callBack.onFail(new ModelException(e));
                                    dialog.dismiss();
                                }
                            }));
                    view.findViewById(R.id.tvPicture).setOnClickListener(v -> {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // go adds CLEAR_TOP and SINGLE_TOP to the pick intent. If the user backs
                        // out of the picker, the result is RESULT_CANCELED, which onActivityResult
                        // does not pass to onResultReturn(Intent). In that case neither callBack
                        // method fires and the sheet stays open.
                        go(intent, new AbstractActivity.OnActivityResultCallBack() {

                            @Override
                            public void onResultReturn(Intent intent) {
                                if (intent != null) {
                                    Uri uri = intent.getData();
                                    LogUtil.i(uri.getPath());
                                    callBack.onResponse(uri);
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                callBack.onFail(new ModelException(e));
                                dialog.dismiss();
                            }
                        });
                    });
                    // An explicit cancel closes the sheet and reports failure through a
                    // ModelException.
                    view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
                        dialog.dismiss();
                        callBack.onFail(new ModelException("用户取消"));
                    });
                });
    }


    /**
     * Dialogs the user already dismissed stay in showDialog until this runs, hence the isShowing
     * check before dismiss. The set is cleared afterwards either way.
     */
    public void clearDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showDialog.size() > 0) {
                    for (Dialog dialog : showDialog) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
                showDialog.clear();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy. The work goes through runOnUiThread, which runs it
        // immediately when already on the UI thread.
        clearDialog();
    }


}
