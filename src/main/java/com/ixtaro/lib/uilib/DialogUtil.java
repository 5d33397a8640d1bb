/*
 * Static helpers that build and show popups, dialogs and image loads for Android screens, each
 * inflating a layout and handing the inflated view to a caller callback or listener. Two pieces of
 * state are shared across calls: one tracked drop-down popup, read by dismissedPopWindow, and one
 * loading dialog, read by the loading show and dismiss methods. Every popup and dialog here is
 * already showing when its method returns. Callers that must bind views get the inflated view
 * through ModelCallBack right after showing, or through the listener once the dialog's show event
 * fires.
 */
package com.ixtaro.lib.uilib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.toolslib.ScreenTool;

import java.util.List;

public class DialogUtil {

    /**
     * Holds only the popup most recently created by setPopWindow; a new call replaces the
     * reference without dismissing the earlier popup.
     */
    private static PopupWindow popWindow;

    /**
     * @param context 上下文
     * @param layoutId 布局id
     * @param view 应用在哪个view的下方
     */
    public static PopupWindow setPopWindow(Context context, int layoutId
            , View view, ModelCallBack<View>callBack) {
        final View contentView = LayoutInflater.from(context).inflate(
                layoutId, null, false);
        // The popup matches the anchor's current width, so the anchor must already be laid out; an
        // unmeasured view gives width 0.
        int  mWindowWidth = view.getWidth();
        popWindow = new PopupWindow(contentView, mWindowWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindow.setAnimationStyle(R.anim.dialog_bottom_exit);
        popWindow.setTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Drops the popup 4dp below the anchor's bottom edge, converted to pixels for the device
        // density.
        popWindow.showAsDropDown(view, 0, (int) ScreenTool.dp2px(context,4));
        // The callback runs after the popup is showing, so it can fill in or wire up the inflated
        // content.
        callBack.onResponse(contentView);
        return popWindow;
    }


    //关闭弹窗信息
    public static boolean dismissedPopWindow(){
        // Returns false when it actually closed a showing popup and true when nothing was showing.
        // A tracked popup that exists but is hidden keeps its reference.
        if (popWindow != null && popWindow.isShowing()){
            popWindow.dismiss();
            popWindow = null;
            return false;
        }
        return true;
    }

    public static void loadImage(Context context, int placeIdRes,
                          String url, ImageView imageView){
        // One resource serves as the loading placeholder, the error image and the fallback for a
        // null url.
        Glide.with(context)
                .load(url)
                .error(placeIdRes)
                .placeholder(placeIdRes)
                .fallback(placeIdRes)
                .into(imageView);
    }


    /**
     * 显示大图Dialog
     * @param context 上下文
     * @param imageUrl 图片网络地址
     */
    public static Dialog getBigImageDialog(Context context, List<String> imageUrl, int index) {
        // Returns null for an empty list; index is not range-checked, so it must lie within the
        // list.
        if (imageUrl.size() <= 0)
            return null;
        //会为了ImageView的点击事件，所以在这里先声明Dialog的位置
        Dialog dialog = new Dialog(context, R.style.auth_dialog);
        dialog.setContentView(R.layout.dialog_big_image);
        // Stretches the dialog window to the full screen width.
        setDialogWidthAll(dialog);
        ImageView imageView = dialog.findViewById(R.id.bigImage);
        DialogUtil.loadImage(context,R.mipmap.image_loading,imageUrl.get(index),imageView);
        //点击图片，就会执行dialog的dismiss方法，退出dialog
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //设置dialog区域外不可点击取消dialog
        dialog.setCanceledOnTouchOutside(false);
        //表示不能取消弹出框
        dialog.setCancelable(false);

        dialog.show();
        return dialog;
    }
    /**
     * 调用日期选择
     */
    public static void showDatePickDialog(Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
        // DatePickerDialog counts months from zero, so month 0 is January.
        DatePickerDialog dateDialog = new DatePickerDialog(context, listener, year, month, day);
        dateDialog.show();
    }

    /*设置dialog弹窗尺寸*/
    private static void setDialogWidth(Dialog dialog) {
        Context context = dialog.getContext();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        // Three quarters of the screen width, using integer math: 1080 pixels gives 1080 * 3 / 4 =
        // 810.
        lp.width = d.widthPixels * 3 / 4;
        dialogWindow.setAttributes(lp);
    }

    public static void setDialogWidthAll(Dialog dialog) {
        Context context = dialog.getContext();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        // Full screen width in pixels; the height in the window attributes is left unchanged.
        lp.width = d.widthPixels;
        dialogWindow.setAttributes(lp);

    }

    /**
     * The single shared loading dialog; volatile and guarded by the synchronized methods below.
     */
    private static volatile Dialog loading;

    /**
     * 关闭提示加载框
     */
    public static synchronized void dismissDialog() {
        try {
            if (loading != null) {
                loading.dismiss();
                loading = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing here as well means a dismiss that throws still leaves no stale dialog, so
            // the next show builds a fresh one.
            loading = null;
        }
    }

    /**
     * 显示提示加载框
     *
     * @param strings         标题
     * @param clearCurrent 是否清空当前窗口
     */
    public static synchronized void showLoadingDialog(Context context, boolean clearCurrent, String... strings) {
        try {
            // Clearing first makes sure the loading dialog is rebuilt with the given context.
            // Otherwise an existing dialog is reused even if it was made with another context.
            if (clearCurrent)
                dismissDialog();
            //加载弹窗
            if (loading == null) {
                loading = new Dialog(context, R.style.auth_dialog);
                loading.setContentView(R.layout.dialog_pb);
                loading.setCancelable(true);
                loading.setCanceledOnTouchOutside(false);
            }
            TextView tvMessage = loading.findViewById(R.id.tvMessage);
            // With no strings passed, the current text stays, meaning the layout default or the
            // previous message.
            String s = tvMessage.getText().toString();
            if (strings != null && strings.length > 0) {
                s = "";
                for (String string : strings) {
                    // Joins all parts with no separator: ("Loading", "...") gives "Loading...".
                    s += string;
                }
            }
            tvMessage.setText(s);
            if (loading != null) {
                loading.show();
            }
        } catch (Exception e) {
            // Any failure while building or showing is printed and swallowed, so callers get no
            // error.
            e.printStackTrace();
        }

    }

    /**
     * 显示提示加载框
     *
     * @param strings         标题
     */
    public static synchronized void showLoadingDialog(Context context, String... strings) {
        // This overload always clears any current loading dialog first.
        showLoadingDialog(context, true, strings);
    }



    public interface OnShowDialogListener {
        /**
         * Passes the dialog together with the view inflated for it.
         */
        void onShow(DialogInterface dialog, View view);
    }

    //仿IOS 底部上滑入弹窗
    public static Dialog dialogBottom(@LayoutRes int layoutResId, Context context,
                                      boolean cancel, int height,
                                      AbstractActivity.OnShowViewListener listener) {
        Dialog dialog = new Dialog(context, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.setCancelable(cancel);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_animation);
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        window.setContentView(view);
        // Full width; height is passed through as given, so it may be a pixel size or a layout
        // constant such as WRAP_CONTENT.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        dialog.setOnShowListener(dialog1 -> {
            // Runs once the dialog is shown and hands over the inflated view so the caller can
            // bind it.
            listener.onShow(dialog1, view);
        });
        dialog.show();
        return dialog;
    }
    //顶部弹窗
    public static Dialog dialogTop(@LayoutRes int layoutResId, Context context,
                                   boolean cancel,
                                   AbstractActivity.OnShowViewListener listener) {
        // Same setup as dialogBottom, but anchored at the top with wrap-content height and no
        // window animation set.
        Dialog dialog = new Dialog(context, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.setCancelable(cancel);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnShowListener(dialog1 -> {
            listener.onShow(dialog1, view);
        });
        dialog.show();
        return dialog;
    }

    public static Dialog dialog(Context context,
                                @LayoutRes int layoutResId,
                                boolean cancel, AbstractActivity.OnShowViewListener listener) {
        android.app.AlertDialog.Builder dialogBuilder;
        android.app.AlertDialog dialog;
        dialogBuilder = new android.app.AlertDialog.Builder(context, R.style.NoDarkEdgeThemeDialog);
        final View dialogView = LayoutInflater.from(context).inflate(layoutResId, null);
        dialogBuilder.setView(dialogView);
        // The back key is controlled on the builder, and outside touches are controlled on the
        // built dialog; the same flag drives both.
        dialogBuilder.setCancelable(cancel);
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                listener.onShow(dialog, dialogView);
            }
        });
        dialog.show();
        return dialog;
    }





    /**
     * @param context 上下文
     * @param layoutId 布局id
     * @param view 应用在哪个view的下方
     */
    public static PopupWindow showAsDropDown(Context context,
                                             View view,int layoutId,
                                             int width,int height,
                                             int y,
                                             ModelCallBack<View> callBack) {
        final View contentView = LayoutInflater.from(context).inflate(
                layoutId, null, false);
        // Unlike setPopWindow, this popup is not stored in the shared field, so dismissedPopWindow
        // does not affect it.
        PopupWindow popWindow = new PopupWindow(contentView, width,height, true);
        popWindow.setAnimationStyle(R.anim.dialog_bottom_exit);
        popWindow.setTouchable(true);
        // y is in dp and is converted to pixels for the vertical offset below the anchor.
        popWindow.showAsDropDown(view ,0,(int) ScreenTool.dp2px(context,y));
        callBack.onResponse(contentView);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // Saves the window's alpha so the dismiss listener can restore it after the screen is
            // dimmed to half opacity.
            float itemAlpha = layoutParams.alpha;
            layoutParams.alpha = 0.5f;
            activity.getWindow().setAttributes(layoutParams);
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Reuses the captured attributes object, so only alpha is reset to its saved
                    // value.
                    layoutParams.alpha = itemAlpha;
                    activity.getWindow().setAttributes(layoutParams);
                }
            });
        }
        return popWindow;
    }
    public static PopupWindow showAsDropDown(Context context, View view,int layoutId,int width,
                                             ModelCallBack<View> callBack) {
        // WRAP_CONTENT and MATCH_PARENT are negative constants, so any negative width, even
        // WRAP_CONTENT, becomes MATCH_PARENT; width 300 is kept as 300 pixels.
        if (width < 0) {
            return showAsDropDown(context, view, layoutId,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0, callBack);
        }
        return showAsDropDown(context, view, layoutId,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, callBack);
    }

    /**
     * 在参考控件下方弹出权限申请窗口
     * @param view 参考控件
     * @param power 权限名称
     * @param power_explanation 权限说明
     * @param callBack 是否选择立即获取
     */
    public static PopupWindow showRequestPower(Context context,
                                               View view,
                                               String power,
                                               String power_explanation, ModelCallBack<Void>callBack) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View request_power = layoutInflater.inflate(R.layout.request_power,null,true);
        // Not focusable and closed only by its own buttons, since outside touches are turned off.
        PopupWindow pw_request_power = new PopupWindow(request_power,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        pw_request_power.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pw_request_power.setOutsideTouchable(false);
        pw_request_power.showAsDropDown(view);
        // The texts are set after showing; the popup is already on screen when they change.
        pw_request_power.update();
        TextView tvPower = request_power.findViewById(R.id.tvPower);
        tvPower.setText(power);
        TextView tvPowerExplain = request_power.findViewById(R.id.tvPowerExplain);
        tvPowerExplain.setText(power_explanation);

        request_power.findViewById(R.id.tvOpen).setOnClickListener(v -> {
            pw_request_power.dismiss();
            // Only the open button reports back, always with null; the close icon dismisses
            // without calling the callback.
            callBack.onResponse(null);
        });
        request_power.findViewById(R.id.imgClose).setOnClickListener(v -> {
            pw_request_power.dismiss();
        });
        return pw_request_power;
    }

    //输入弹窗
    public static void inputDialog(Context context,String title,int inputType,ModelCallBack<String>callBack){
        final EditText edit=new EditText(context);
        edit.setInputType(inputType);
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(context);
        inputDialog.setTitle(title);
        inputDialog.setView(edit);
        // No negative button and no cancel, so the dialog closes only through confirm; the
        // callback may receive an empty string.
        inputDialog.setCancelable(false);
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onResponse(edit.getText().toString());
                        dialog.dismiss();
                    }
                });
        inputDialog.create().show();
    }
}
