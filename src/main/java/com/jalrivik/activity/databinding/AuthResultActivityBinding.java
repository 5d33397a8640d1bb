/*
 * Binds the authorization-result screen: a LinearLayout root holding finish and submit buttons,
 * the etIdcard and etUsername input fields, the title bar and a text view. inflate creates the
 * view tree from auth_result_activity and hands its root to bind. bind looks up the six children
 * in order and returns the binding only when every lookup succeeded; otherwise it throws a
 * NullPointerException with the first missing id's resource name.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

/**
 * @Description: 授权出结果
 */
public final class AuthResultActivityBinding implements ViewBinding {
    /**
     * The root is a LinearLayout, so getRoot returns that type and bind casts to it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnFinish;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etIdcard;

    @NonNull
    public final EditText etUsername;

    @NonNull
    public final TopTitleBar topBar;

    @NonNull
    public final TextView tvDian;

    /**
     * Stores references only; no listener or text is set on any view here.
     */
    private AuthResultActivityBinding(@NonNull LinearLayout rootView, @NonNull Button btnFinish,
                                      @NonNull Button btnSubmit, @NonNull EditText etIdcard,
                                      @NonNull EditText etUsername, @NonNull TopTitleBar topBar,
                                      @NonNull TextView tvDian) {
        this.rootView = rootView;
        this.btnFinish = btnFinish;
        this.btnSubmit = btnSubmit;
        this.etIdcard = etIdcard;
        this.etUsername = etUsername;
        this.topBar = topBar;
        this.tvDian = tvDian;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AuthResultActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthResultActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot false makes inflate return the LinearLayout root instead of parent, which
        // is what bind casts. When attachToParent is true, the parent must be non-null for
        // addView.
        View root = inflater.inflate(R.layout.auth_result_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthResultActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Each id assignment comes before its lookup, so on failure id names the view that was
            // not found, starting with btn_finish.
            id = R.id.btn_finish;
            Button btnFinish = ViewBindings.findChildViewById(rootView, R.id.btn_finish);
            if (btnFinish != null) {
                id = R.id.btnSubmit;
                Button btnSubmit = ViewBindings.findChildViewById(rootView, R.id.btnSubmit);
                if (btnSubmit != null) {
                    id = R.id.et_idcard;
                    EditText etIdcard = ViewBindings.findChildViewById(rootView, R.id.et_idcard);
                    if (etIdcard != null) {
                        id = R.id.et_username;
                        EditText etUsername = ViewBindings.findChildViewById(rootView, R.id.et_username);
                        if (etUsername != null) {
                            id = R.id.topBar;
                            TopTitleBar topBar = ViewBindings.findChildViewById(rootView, R.id.topBar);
                            if (topBar != null) {
                                id = R.id.tv_dian;
                                TextView tvDian = ViewBindings.findChildViewById(rootView, R.id.tv_dian);
                                if (tvDian != null) {
                                    // Reached only with all six views non-null. A root that is not
                                    // a LinearLayout throws ClassCastException here.
                                    return new AuthResultActivityBinding((LinearLayout) rootView, btnFinish,
                                            btnSubmit, etIdcard, etUsername, topBar, tvDian);
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // For example, a layout with both buttons but no et_idcard fails naming et_idcard, and
        // et_username, topBar and tv_dian are skipped.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
