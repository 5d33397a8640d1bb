/*
 * Base fragment that holds its host Context while attached and routes navigation, toasts and
 * dialogs through it, delegating to BaseActivity when the host is one. It saves whether it was
 * hidden and, when recreated from saved state, re-applies hide or show in a transaction, so a
 * restored fragment keeps its visibility instead of being shown by default. mContext is set in
 * onAttach and cleared in onDetach, so the helpers only act between those calls. The go overloads
 * that take a result callback and both dialog methods throw a RuntimeException when the host is
 * not a BaseActivity.
 */
package com.ixtaro.etcommon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.lib.uilib.AbstractActivity;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, so the visibility restore only runs when the
        // fragment is rebuilt after a state save.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records the current hidden flag so onCreate can restore it after recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding its former host after detach, and
        // makes the helpers below no-ops or errors until reattached.
        this.mContext = null;
    }

    public void go(Class<?> clss){
        // A BaseActivity host handles navigation itself; any other host gets a plain Intent
        // started from the fragment.
        if(mContext!=null&&mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).go(clss);
        }else {
            Intent intent = new Intent(mContext, clss);
            // With CLEAR_TOP and SINGLE_TOP, if the target activity is already in the task, the
            // activities above it are closed and the existing instance receives the intent instead
            // of a new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    public void go(Class<?> clss, Bundle bundle){
        if(mContext!=null&&mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).go(clss,bundle);
        }else {
            Intent intent = new Intent(mContext, clss);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Result callbacks have no fallback path, so only a BaseActivity host is accepted.
     */
    public void go(Class<?> clss, AbstractActivity.OnActivityResultCallBack callBack){
        if(mContext!=null&&mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).go(clss,callBack);
        }else{
            throw new RuntimeException("context not BaseActivity");
        }
    }
    public void go(Intent intent, AbstractActivity.OnActivityResultCallBack callBack){
        if(mContext!=null&&mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).go(intent,callBack);
        }else{
            throw new RuntimeException("context not BaseActivity");
        }
    }

    public void go(Class<?> clss, Bundle bundle, AbstractActivity.OnActivityResultCallBack callBack){
        if(mContext!=null&&mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).go(clss,bundle, callBack);
        }else{
            throw new RuntimeException("context not BaseActivity");
        }
    }

    /**
     * Does nothing while detached; a non-BaseActivity host falls back to a short system toast.
     */
    protected void toast(String msg) {
        if (mContext != null) {
            if(mContext instanceof BaseActivity){
                ((BaseActivity) mContext).toast(msg);
            }else {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * The optional boolean sets whether the dialog can be cancelled; with none given it defaults
     * to false.
     */
    public void dialog(int layoutId, AbstractActivity.OnShowViewListener viewListener, boolean... iscancel) {
        if(mContext!=null&&mContext instanceof BaseActivity){
            boolean canCancel = false;
            if (iscancel != null && iscancel.length > 0) {
                canCancel = iscancel[0];
            }
            ((BaseActivity) mContext).dialog(layoutId, canCancel, viewListener);
        }else{
            throw new RuntimeException("context not BaseActivity");
        }
    }
    /**
     * Shows a two-button confirm dialog from the dialog_main_1 layout, filling in the message and
     * both button labels; the cancel button only dismisses.
     */
    public void dialog(String message, boolean cancelable, String cancelBtn, String btnOkStr, View.OnClickListener okListener){
        if(mContext!=null&&mContext instanceof BaseActivity){
            ((BaseActivity) mContext).dialog(R.layout.dialog_main_1, cancelable, new AbstractActivity.OnShowViewListener() {
                @Override
                public void onShow(DialogInterface dialogInterface, View view) {
                    TextView textView = view.findViewById(R.id.tvContent);
                    textView.setText(message);
                    TextView btnCancel = view.findViewById(R.id.btnCancel);
                    btnCancel.setText(cancelBtn);
                    btnCancel.setOnClickListener(v->dialogInterface.dismiss());
                    TextView btnOk = view.findViewById(R.id.btnOk);
                    btnOk.setText(btnOkStr);
                    // The dialog is dismissed before okListener runs, so the listener sees it
                    // already closed.
                    btnOk.setOnClickListener(v->{dialogInterface.dismiss();okListener.onClick(v);});
                }
            });
        }else{
            throw new RuntimeException("context not BaseActivity");
        }
    }

    /**
     * Silently does nothing when detached or when the host is not an Activity.
     */
    protected void finishActivity(){
        if(mContext!=null&&mContext instanceof Activity){
            ((Activity) mContext).finish();
        }
    }
}
