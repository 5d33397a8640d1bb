/*
 * Binds the dialog_search_dev layout: a LinearLayout holding a ClearEditText search field plus
 * title, cancel and OK texts. inflate creates the views from the layout and passes the root to
 * bind. bind resolves each required child by ID before the binding exists, so every instance has
 * all four fields set. Callers read the field's text and hook up the two buttons through these
 * references.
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
import com.ixtaro.lib.uilib.ClearEditText;

public final class DialogSearchDevBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ClearEditText edtSearch;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvOk;

    @NonNull
    public final TextView tvTitle;

    private DialogSearchDevBinding(@NonNull LinearLayout rootView, @NonNull ClearEditText edtSearch,
                                   @NonNull TextView tvCancel, @NonNull TextView tvOk,
                                   @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.edtSearch = edtSearch;
        this.tvCancel = tvCancel;
        this.tvOk = tvOk;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSearchDevBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSearchDevBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets the parent shape the root's layout params
        // without adding it; when the flag is true the root is added explicitly afterwards.
        View root = inflater.inflate(R.layout.dialog_search_dev, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSearchDevBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run edtSearch, tvCancel, tvOk, tvTitle; id is set before each one, so a break
        // leaves it naming the missing view.
        missingId: {
            id = R.id.edtSearch;
            ClearEditText edtSearch = ViewBindings.findChildViewById(rootView, id);
            if (edtSearch == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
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

            // The LinearLayout cast relies on the layout's root type; a root of any other class
            // throws ClassCastException.
            return new DialogSearchDevBinding((LinearLayout) rootView, edtSearch, tvCancel, tvOk,
                    tvTitle);
        }
        // Reached only through a break; the message includes the missing ID's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
