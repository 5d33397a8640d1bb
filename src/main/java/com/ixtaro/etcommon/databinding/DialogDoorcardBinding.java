/*
 * Binds the dialog_doorcard layout, a LinearLayout holding an image, title, message, cancel and OK
 * texts and a view v1. inflate builds the tree and passes it to bind, which resolves all six
 * children by ID in a fixed order and fails on the first one missing. The resulting object holds
 * final references, through which callers fill the dialog's texts and image and wire the two
 * buttons.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

public final class DialogDoorcardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgContent;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View v1;

    private DialogDoorcardBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgContent,
                                  @NonNull TextView tvCancel, @NonNull TextView tvMsg,
                                  @NonNull TextView tvOk, @NonNull TextView tvTitle, @NonNull View v1) {
        this.rootView = rootView;
        this.imgContent = imgContent;
        this.tvCancel = tvCancel;
        this.tvMsg = tvMsg;
        this.tvOk = tvOk;
        this.tvTitle = tvTitle;
        this.v1 = v1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDoorcardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDoorcardBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the root is attached separately below, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_doorcard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDoorcardBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup so that after a break it holds the ID that failed.
        // For example, with tvOk missing, imgContent, tvCancel and tvMsg resolve, tvOk breaks out,
        // and tvTitle and v1 are never searched.
        missingId: {
            id = R.id.imgContent;
            ImageView imgContent = ViewBindings.findChildViewById(rootView, id);
            if (imgContent == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvMsg;
            TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            id = R.id.tvOk;
            TextView tvOk = ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.v1;
            View v1 = ViewBindings.findChildViewById(rootView, id);
            if (v1 == null) {
                break missingId;
            }

            // This point is reached only when all six lookups succeed; the cast assumes the
            // layout's root is a LinearLayout.
            return new DialogDoorcardBinding((LinearLayout) rootView, imgContent, tvCancel, tvMsg,
                    tvOk, tvTitle, v1);
        }
        // Resolves the failing ID to its resource name for the exception message, which is thrown
        // as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
