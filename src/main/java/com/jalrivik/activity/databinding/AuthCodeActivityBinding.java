/*
 * Binds the verification-code screen layout, holding typed references to a submit button, an inner
 * ConstraintLayout, three EditText fields for nick, code and phone, the title bar and two text
 * views. inflate builds the tree from auth_code_activity and passes its root to bind. bind
 * resolves the eight children one after another, each behind a null check, and only the innermost
 * branch constructs the binding. Any null ends the chain and falls to a single throw that names
 * the failing id. Callers get the root via getRoot and the children through public final fields.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class AuthCodeActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnSubmit;

    /**
     * A nested ConstraintLayout distinct from rootView: both share the type, but cl is found as a
     * descendant, not as the root.
     */
    @NonNull
    public final ConstraintLayout cl;

    @NonNull
    public final EditText edtNick;

    @NonNull
    public final EditText etCode;

    @NonNull
    public final EditText etPhone;

    @NonNull
    public final TopTitleBar topBar;

    @NonNull
    public final TextView tvAlert;

    @NonNull
    public final TextView tvCode;

    private AuthCodeActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmit,
                                    @NonNull ConstraintLayout cl, @NonNull EditText edtNick,
                                    @NonNull EditText etCode, @NonNull EditText etPhone,
                                    @NonNull TopTitleBar topBar, @NonNull TextView tvAlert,
                                    @NonNull TextView tvCode) {
        this.rootView = rootView;
        this.btnSubmit = btnSubmit;
        this.cl = cl;
        this.edtNick = edtNick;
        this.etCode = etCode;
        this.etPhone = etPhone;
        this.topBar = topBar;
        this.tvAlert = tvAlert;
        this.tvCode = tvCode;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent, so the root's XML layout parameters are not applied and the
     * view is not attached anywhere.
     */
    @NonNull
    public static AuthCodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthCodeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        View root = inflater.inflate(R.layout.auth_code_activity, parent, false);
        // attachToParent true with a null parent makes addView throw NullPointerException, so the
        // flag only has meaning when a parent is given.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthCodeActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The order of these checks fixes which id is reported: btnSubmit is checked first and
            // tvCode last.
            id = R.id.btnSubmit;
            Button btnSubmit = ViewBindings.findChildViewById(rootView, R.id.btnSubmit);
            if (btnSubmit != null) {
                id = R.id.cl;
                ConstraintLayout cl = ViewBindings.findChildViewById(rootView, R.id.cl);
                if (cl != null) {
                    id = R.id.edtNick;
                    EditText edtNick = ViewBindings.findChildViewById(rootView, R.id.edtNick);
                    if (edtNick != null) {
                        id = R.id.et_code;
                        EditText etCode = ViewBindings.findChildViewById(rootView, R.id.et_code);
                        if (etCode != null) {
                            id = R.id.et_phone;
                            EditText etPhone = ViewBindings.findChildViewById(rootView, R.id.et_phone);
                            if (etPhone != null) {
                                id = R.id.topBar;
                                TopTitleBar topBar = ViewBindings.findChildViewById(rootView, R.id.topBar);
                                if (topBar != null) {
                                    id = R.id.tvAlert;
                                    TextView tvAlert = ViewBindings.findChildViewById(rootView, R.id.tvAlert);
                                    if (tvAlert != null) {
                                        id = R.id.tvCode;
                                        TextView tvCode = ViewBindings.findChildViewById(rootView, R.id.tvCode);
                                        if (tvCode != null) {
                                            // Reached only when all eight lookups returned
                                            // non-null views. The root cast assumes the layout's
                                            // top element is a ConstraintLayout.
                                            return new AuthCodeActivityBinding((ConstraintLayout) rootView, btnSubmit,
                                                    cl, edtNick, etCode, etPhone, topBar, tvAlert, tvCode);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // For example, if et_phone and tvAlert are both absent, the lookup stops at et_phone and
        // the message names only it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
