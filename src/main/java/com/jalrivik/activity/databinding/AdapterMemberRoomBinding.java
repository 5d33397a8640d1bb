/*
 * Binds the member-room list item layout to typed references: an image and four text views named
 * for bind state, prompt, room and status. Either inflate overload builds the tree and delegates
 * to bind. bind looks up the five children in order and constructs the binding only when all are
 * present. The first missing one ends the search and is reported in a NullPointerException.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class AdapterMemberRoomBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView img;

    @NonNull
    public final TextView tvBind;

    @NonNull
    public final TextView tvPrompt;

    @NonNull
    public final TextView tvRoom;

    @NonNull
    public final TextView tvStatus;

    private AdapterMemberRoomBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView img,
                                     @NonNull TextView tvBind, @NonNull TextView tvPrompt,
                                     @NonNull TextView tvRoom, @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.img = img;
        this.tvBind = tvBind;
        this.tvPrompt = tvPrompt;
        this.tvRoom = tvRoom;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterMemberRoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterMemberRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Passing false keeps the returned view as the item root even when a parent is given, so
        // the parent only supplies layout parameters. Attaching is left to the flag below, which
        // needs parent to be non-null.
        View root = inflater.inflate(R.layout.adapter_member_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterMemberRoomBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id is reassigned before each lookup so that, on failure, it names exactly the view
            // whose lookup returned null.
            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, R.id.img);
            if (img != null) {
                id = R.id.tvBind;
                TextView tvBind = ViewBindings.findChildViewById(rootView, R.id.tvBind);
                if (tvBind != null) {
                    id = R.id.tvPrompt;
                    TextView tvPrompt = ViewBindings.findChildViewById(rootView, R.id.tvPrompt);
                    if (tvPrompt != null) {
                        id = R.id.tvRoom;
                        TextView tvRoom = ViewBindings.findChildViewById(rootView, R.id.tvRoom);
                        if (tvRoom != null) {
                            id = R.id.tvStatus;
                            TextView tvStatus = ViewBindings.findChildViewById(rootView, R.id.tvStatus);
                            if (tvStatus != null) {
                                // The root is cast without a check. A root that is not a
                                // ConstraintLayout throws ClassCastException here, after all five
                                // lookups succeeded.
                                return new AdapterMemberRoomBinding((ConstraintLayout) rootView, img, tvBind,
                                        tvPrompt, tvRoom, tvStatus);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // For example, a layout that has img and tvBind but lacks tvPrompt fails with tvPrompt's
        // resource name, and tvRoom and tvStatus are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
