/*
 * Base fragment that keeps its hosting context between attach and detach and forwards navigation,
 * toasts and dialogs to that host when it is a BaseActivity. It also saves whether the fragment
 * was hidden and reapplies hide or show when the fragment is recreated from saved state. The go
 * and dialog helpers throw a RuntimeException when the context is not a BaseActivity, which
 * includes the detached case where it is null; toast quietly does nothing then.
 */
package com.jalrivik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalrivik.activity.BaseActivity;
import com.ixtaro.lib.uilib.AbstractActivity;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    protected Context mContext;

    /**
     * 保存隐藏状态
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 恢复保存的隐藏状态
         */
        if (savedInstanceState != null) {
            // Bundle.getBoolean returns false for a missing key, so a bundle without this entry
            // leads to show.
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentManager fm = getParentFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }

            // commit schedules the transaction, so the hide or show is applied after onCreate
            // returns rather than immediately.
            ft.commit();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back on recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Each go overload hands the request to the host BaseActivity; a null context fails the
     * instanceof test as well, so calling any of them after detach throws.
     */
    public void go(Class<?> clazz) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).go(clazz);
        } else {
            throw new RuntimeException("context not BaseActivity");
        }
    }

    public void go(Class<?> clazz, Bundle bundle) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).go(clazz, bundle);
        } else {
            throw new RuntimeException("context not BaseActivity");
        }
    }

    public void go(Class<?> clazz, AbstractActivity.OnActivityResultCallBack onActivityResultCallBack) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).go(clazz, onActivityResultCallBack);
        } else {
            throw new RuntimeException("context not BaseActivity");
        }
    }

    public void go(Intent mIntent, AbstractActivity.OnActivityResultCallBack onActivityResultCallBack) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).go(mIntent, onActivityResultCallBack);
        } else {
            throw new RuntimeException("context not BaseActivity");
        }
    }

    public void go(Class<?> clazz, Bundle bundle, AbstractActivity.OnActivityResultCallBack onActivityResultCallBack) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).go(clazz, bundle, onActivityResultCallBack);
        } else {
            throw new RuntimeException("context not BaseActivity");
        }
    }

    /**
     * Unlike go and dialog, skips silently when detached and falls back to a plain short Toast
     * when the host is not a BaseActivity.
     */
    protected void toast(String text) {
        if (mContext != null) {
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).toast(text);
            } else {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void dialog(int dialogWhich, AbstractActivity.OnShowViewListener onShowViewListener, boolean... isMatchParentFlag) {
        if (mContext instanceof BaseActivity) {
            // The varargs flag is optional: no argument or a null array gives false, and only the
            // first element is read, e.g. dialog(w, l, true, false) passes true.
            boolean isMatchParent = (isMatchParentFlag != null && isMatchParentFlag.length > 0) && isMatchParentFlag[0];
            ((BaseActivity) mContext).dialog(dialogWhich, isMatchParent, onShowViewListener);
        } else {
            throw new RuntimeException("context not BaseActivity");
        }
    }

    /**
     * Does nothing when detached or when the host is not an Activity.
     */
    protected void finishActivity() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
