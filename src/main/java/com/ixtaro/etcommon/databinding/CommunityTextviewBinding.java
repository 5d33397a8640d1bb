/*
 * Wraps the community_textview layout, whose root is itself a TextView, in a ViewBinding: inflate
 * builds the view from the layout and passes it to bind, which casts the root and keeps it.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtaro.etcommon.R;

public final class CommunityTextviewBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private CommunityTextviewBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static CommunityTextviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommunityTextviewBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and attaching happens below, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.community_textview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommunityTextviewBinding bind(@NonNull View rootView) {
        // The explicit check throws a NullPointerException naming rootView even though the
        // parameter is marked @NonNull.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is done, so a root that is not a TextView fails here with
        // ClassCastException.
        return new CommunityTextviewBinding((TextView) rootView);
    }
}
