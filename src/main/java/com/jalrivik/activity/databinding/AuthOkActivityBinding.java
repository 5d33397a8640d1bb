/*
 * Binds the authorization-success screen: two buttons and a title bar on a ConstraintLayout root.
 * inflate builds the tree and passes its root to bind. bind finds btnBind, btnSubmit and topBar in
 * that order and constructs the binding only when all three exist; the first one missing is named
 * in a thrown NullPointerException.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class AuthOkActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnBind;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final TopTitleBar topBar;

    private AuthOkActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBind,
                                  @NonNull Button btnSubmit, @NonNull TopTitleBar topBar) {
        this.rootView = rootView;
        this.btnBind = btnBind;
        this.btnSubmit = btnSubmit;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AuthOkActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the root's XML layout parameters are not applied until a
        // caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthOkActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        View root = inflater.inflate(R.layout.auth_ok_activity, parent, false);
        // Requires a non-null parent when the flag is true. The view is added after inflation
        // because inflate was told not to attach.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthOkActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.btnBind;
            Button btnBind = ViewBindings.findChildViewById(rootView, R.id.btnBind);
            if (btnBind != null) {
                id = R.id.btnSubmit;
                Button btnSubmit = ViewBindings.findChildViewById(rootView, R.id.btnSubmit);
                if (btnSubmit != null) {
                    id = R.id.topBar;
                    TopTitleBar topBar = ViewBindings.findChildViewById(rootView, R.id.topBar);
                    if (topBar != null) {
                        // The root is cast to ConstraintLayout, so any other root type throws
                        // ClassCastException here.
                        return new AuthOkActivityBinding((ConstraintLayout) rootView, btnBind, btnSubmit,
                                topBar);
                    }
                }
            }
            break missingId;
        }
        // If btnBind is absent, the search stops at once and btnSubmit and topBar are not looked
        // up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
