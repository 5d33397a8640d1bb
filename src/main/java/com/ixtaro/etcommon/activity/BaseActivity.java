/*
 * Base activity that gives every screen the same window setup, open animation, fragment switching
 * and confirmation dialog style. onCreate stores the context, forces portrait unless landscape was
 * requested, and makes the layout draw behind the status bar. Each dialog overload fills in
 * default labels and passes them on until the five-argument form posts showAlertDialog to the UI
 * thread. That method hands the inherited dialog helper the dialog_main_1 layout and a callback
 * that sets the text, hides empty buttons and wires dismiss-then-listener clicks.
 */
package com.ixtaro.etcommon.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixtaro.etcommon.R;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.bar.StatusBarUtil;

/**
 * 基类 统一使用一种样式
 */
public abstract class BaseActivity extends AbstractActivity {

    /**
     * Set to this activity in onCreate and null before it; the dialog chain uses it as the
     * dialog's context.
     */
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Any requested orientation other than landscape, including unspecified or sensor, is
        // replaced with portrait, so subclasses can only opt into landscape.
        int requestedOrientation = getRequestedOrientation();
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setFullScreen();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs after super.startActivity so the right-to-left slide applies to the transition just
        // started.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    protected void setFullScreen() {
        StatusBarUtil.setImmersiveStatusBar(this, true);
        // OR-ing with the current flags keeps whatever setImmersiveStatusBar already set and adds
        // layout-fullscreen, so content extends under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }
    /**
     * A plain replace removes whatever fragment is in the container and is not added to the back
     * stack, so Back does not return to it.
     */
    public void replace(Fragment fragment, int container) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_in, R.anim.dialog_bottom_exit);
        ft.replace(container, fragment);
        ft.commit();
    }

    /**
     * Switches by hiding and showing instead of replacing, so hidden fragments stay added and keep
     * their state.
     */
    public void replace(Fragment fragment, int id, String tag, Fragment... hideList) {
        FragmentManager fm = getSupportFragmentManager();
        // Popping with a null name and INCLUSIVE clears every back-stack entry before the switch.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fm.beginTransaction();
        //先隐藏
        if (hideList != null && hideList.length > 0) {
            for (Fragment list : hideList) {
                if (list != null)
                    ft.hide(list);
            }
        }
        //再replace
        if (!fragment.isAdded()) {
            ft.add(id, fragment, tag);
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }

    @Override
    public void dialog(String content) {
        // A null cancel label makes showAlertDialog hide the cancel button, leaving a single "确定"
        // button with no listener.
        dialog(content, "确定", null);
    }

    @Override
    public void dialog(String content, OnDialogClickListener listener) {
        // The cancel button only dismisses, and the given listener is attached to the "确定" button.
        dialog(content, "取消", null, "确定", listener);
    }

    @Override
    public void dialog(String content, String ok, OnDialogClickListener listenerOK) {
        dialog(content, null, null, ok, listenerOK);
    }

    public void dialog(String content, String cancel, OnDialogClickListener listenerCancel, String ok, OnDialogClickListener listenerOK) {
        // Posting to the UI thread lets network callbacks on other threads call any dialog
        // overload; the dialog is always built on mContext.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(mContext, content, cancel, listenerCancel, ok, listenerOK);
            }
        });
    }

    public void showAlertDialog(Context context, String content, String cancel, OnDialogClickListener listenerCancel, String ok, OnDialogClickListener listenerOK) {
        // Whether cancel is shown is derived from the label: null or "" gives false.
        showAlertDialog(context, content, !TextUtils.isEmpty(cancel), cancel, listenerCancel, ok, listenerOK);
    }

    public void showAlertDialog(Context context, String content,
                                boolean isShowCancel, String cancel, OnDialogClickListener listenerCancel,
                                String ok, OnDialogClickListener listenerOK) {
        // isShowCancel is forwarded to the inherited dialog helper as its third argument; button
        // visibility itself is decided below from the labels.
        dialog(context, R.layout.dialog_main_1, isShowCancel, new OnShowViewListener() {
            @Override
            public void onShow(DialogInterface dialog, View contentView) {
                ((TextView) contentView.findViewById(R.id.tvContent)).setText(content);
                TextView vCancel = contentView.findViewById(R.id.btnCancel);
                View vLine = contentView.findViewById(R.id.line2);
                // An empty cancel label hides both the button and the line2 divider.
                if (TextUtils.isEmpty(cancel)) {
                    vCancel.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                } else {
                    vCancel.setText(cancel);
                    vCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is dismissed before the listener runs, and the listener
                            // receives 0 for cancel and 1 for OK.
                            dialog.dismiss();
                            if (listenerCancel != null) {
                                listenerCancel.onClick(0);
                            }
                        }
                    });
                }
                TextView vOk = contentView.findViewById(R.id.btnOk);
                // An empty OK label also hides line2, so the divider stays visible only when both
                // labels are non-empty.
                if (TextUtils.isEmpty(ok)) {
                    vOk.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                } else {
                    vOk.setText(ok);
                    vOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (listenerOK != null) {
                                listenerOK.onClick(1);
                            }
                        }
                    });
                }
            }
        });
    }
}
