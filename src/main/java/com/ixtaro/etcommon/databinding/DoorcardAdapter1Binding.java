/*
 * Binds the doorcard_adapter_1 layout, a LinearLayout with name, state and status TextViews.
 * inflate builds the views and hands them to bind, which can also be called on a view that already
 * exists. bind looks up the three children by ID and throws, naming the first one not found.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

public final class DoorcardAdapter1Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvState;

    @NonNull
    public final TextView tvStatusStr;

    private DoorcardAdapter1Binding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
                                    @NonNull TextView tvState, @NonNull TextView tvStatusStr) {
        this.rootView = rootView;
        this.tvName = tvName;
        this.tvState = tvState;
        this.tvStatusStr = tvStatusStr;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DoorcardAdapter1Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DoorcardAdapter1Binding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false gives the root layout params from that
        // parent without adding it; the root is added only when attachToParent is true.
        View root = inflater.inflate(R.layout.doorcard_adapter_1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DoorcardAdapter1Binding bind(@NonNull View rootView) {
        int id;
        // Lookups run tvName, tvState, tvStatusStr; id holds the ID of the current search, so a
        // break reports exactly that view.
        missingId: {
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvState;
            TextView tvState = ViewBindings.findChildViewById(rootView, id);
            if (tvState == null) {
                break missingId;
            }

            id = R.id.tvStatusStr;
            TextView tvStatusStr = ViewBindings.findChildViewById(rootView, id);
            if (tvStatusStr == null) {
                break missingId;
            }

            // All three children were found; the root is cast to LinearLayout, which throws
            // ClassCastException for any other root type.
            return new DoorcardAdapter1Binding((LinearLayout) rootView, tvName, tvState, tvStatusStr);
        }
        // For example, a layout missing tvState resolves tvName, breaks on tvState and reports
        // that view's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
