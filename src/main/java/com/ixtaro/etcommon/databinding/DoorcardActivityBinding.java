/*
 * Binds the doorcard_activity layout: a LinearLayout screen with a TopTitleBar, a card area in a
 * ConstraintLayout, a GroupRecyclerview list, an empty-state LinearLayout, a RelativeLayout and a
 * set of TextViews. inflate builds the tree from the layout and passes its root to bind, which
 * resolves all sixteen children by ID, in the order the fields are declared, before constructing
 * the binding. Any missing child stops the lookup and raises an exception naming it, so a
 * constructed binding never holds a null field. Callers then reach each view through the public
 * final fields instead of repeated lookups.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.TopTitleBar;

/**
 * Holds the root and every required child as final references, set once in the private constructor
 * that only bind calls.
 */
public final class DoorcardActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout clCard;

    @NonNull
    public final LinearLayout empty;

    @NonNull
    public final RelativeLayout r1;

    @NonNull
    public final GroupRecyclerview rcyList;

    @NonNull
    public final TopTitleBar topBar;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tvBind;

    @NonNull
    public final TextView tvBindTip;

    @NonNull
    public final TextView tvBindTitle;

    @NonNull
    public final TextView tvCard;

    @NonNull
    public final TextView tvCardType;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPhone;

    @NonNull
    public final TextView tvSearch;

    /**
     * Arguments arrive in the same order bind resolves them, so adding a view means updating the
     * field list, this signature, the lookup and the constructor call together.
     */
    private DoorcardActivityBinding(@NonNull LinearLayout rootView,
                                    @NonNull ConstraintLayout clCard, @NonNull LinearLayout empty,
                                    @NonNull RelativeLayout r1, @NonNull GroupRecyclerview rcyList,
                                    @NonNull TopTitleBar topBar, @NonNull TextView tv1,
                                    @NonNull TextView tv2, @NonNull TextView tvBind,
                                    @NonNull TextView tvBindTip, @NonNull TextView tvBindTitle,
                                    @NonNull TextView tvCard, @NonNull TextView tvCardType,
                                    @NonNull TextView tvDelete, @NonNull TextView tvName,
                                    @NonNull TextView tvPhone, @NonNull TextView tvSearch) {
        this.rootView = rootView;
        this.clCard = clCard;
        this.empty = empty;
        this.r1 = r1;
        this.rcyList = rcyList;
        this.topBar = topBar;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tvBind = tvBind;
        this.tvBindTip = tvBindTip;
        this.tvBindTitle = tvBindTitle;
        this.tvCard = tvCard;
        this.tvCardType = tvCardType;
        this.tvDelete = tvDelete;
        this.tvName = tvName;
        this.tvPhone = tvPhone;
        this.tvSearch = tvSearch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DoorcardActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DoorcardActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so the parent only supplies layout params;
        // attachToParent true adds the root afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.doorcard_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DoorcardActivityBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each of the sixteen lookups; when one returns null, the break leaves id
        // naming that view, which the code after the block reports.
        missingId: {
            id = R.id.clCard;
            ConstraintLayout clCard = ViewBindings.findChildViewById(rootView, id);
            if (clCard == null) {
                break missingId;
            }

            // empty is required by this lookup whether or not it is visible, because
            // findChildViewById searches the view tree rather than what is drawn.
            id = R.id.empty;
            LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            id = R.id.r1;
            RelativeLayout r1 = ViewBindings.findChildViewById(rootView, id);
            if (r1 == null) {
                break missingId;
            }

            // The lookup's generic return type is inferred from this GroupRecyclerview
            // declaration, so a view with this ID of another class fails with ClassCastException
            // rather than with the missing-ID error.
            id = R.id.rcyList;
            GroupRecyclerview rcyList = ViewBindings.findChildViewById(rootView, id);
            if (rcyList == null) {
                break missingId;
            }

            id = R.id.topBar;
            TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView tv1 = ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv2;
            TextView tv2 = ViewBindings.findChildViewById(rootView, id);
            if (tv2 == null) {
                break missingId;
            }

            id = R.id.tvBind;
            TextView tvBind = ViewBindings.findChildViewById(rootView, id);
            if (tvBind == null) {
                break missingId;
            }

            id = R.id.tvBindTip;
            TextView tvBindTip = ViewBindings.findChildViewById(rootView, id);
            if (tvBindTip == null) {
                break missingId;
            }

            id = R.id.tvBindTitle;
            TextView tvBindTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBindTitle == null) {
                break missingId;
            }

            id = R.id.tvCard;
            TextView tvCard = ViewBindings.findChildViewById(rootView, id);
            if (tvCard == null) {
                break missingId;
            }

            id = R.id.tvCardType;
            TextView tvCardType = ViewBindings.findChildViewById(rootView, id);
            if (tvCardType == null) {
                break missingId;
            }

            id = R.id.tvDelete;
            TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvPhone;
            TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvPhone == null) {
                break missingId;
            }

            // tvSearch is the last lookup. For example, if only it is absent, fifteen views
            // resolve first and the message names tvSearch's ID.
            id = R.id.tvSearch;
            TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
            if (tvSearch == null) {
                break missingId;
            }

            // Reached only after all sixteen lookups succeed; the root is cast to LinearLayout to
            // match the return type of getRoot.
            return new DoorcardActivityBinding((LinearLayout) rootView, clCard, empty, r1, rcyList,
                    topBar, tv1, tv2, tvBind, tvBindTip, tvBindTitle, tvCard, tvCardType, tvDelete,
                    tvName, tvPhone, tvSearch);
        }
        // Runs only after a break, turning the stored ID into its package:type/name string for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
