/*
 * Binds the foreign-authorization screen, whose LinearLayout root holds a single required title
 * bar. inflate creates the view tree, and bind checks that the topBar child exists, returning the
 * binding or throwing with its resource name.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class AuthForeignActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TopTitleBar topBar;

    private AuthForeignActivityBinding(@NonNull LinearLayout rootView, @NonNull TopTitleBar topBar) {
        this.rootView = rootView;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AuthForeignActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthForeignActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot stays false so the result is the LinearLayout root that bind casts. The
        // parent, when given, only supplies layout parameters, and it must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(R.layout.auth_foreign_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthForeignActivityBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.topBar;
            TopTitleBar topBar = ViewBindings.findChildViewById(rootView, R.id.topBar);
            if (topBar != null) {
                // The root is cast to LinearLayout, so a layout with another root type fails with
                // ClassCastException.
                return new AuthForeignActivityBinding((LinearLayout) rootView, topBar);
            }
            break missingId;
        }
        // Only topBar can be missing, so the message always names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
