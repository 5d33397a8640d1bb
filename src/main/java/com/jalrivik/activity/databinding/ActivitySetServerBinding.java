/*
 * Binds the server-settings screen layout to typed references, so callers can reach its title bar,
 * the two URL text views, the save view and the server input without repeated lookups. Either
 * inflate overload creates the view tree and hands it to bind. bind resolves every required child
 * in a fixed order and builds the binding only when all five are found; otherwise it throws naming
 * the first absent id. The resulting instance holds final references and exposes the root through
 * getRoot.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

/**
 * @Description: 设置服务器
 */
public final class ActivitySetServerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TopTitleBar topBar;

    @NonNull
    public final TextView tvReleaseUrl;

    @NonNull
    public final TextView tvSave;

    /**
     * Typed as EditText, so this is the one field in the binding that accepts user input.
     */
    @NonNull
    public final EditText tvServer;

    @NonNull
    public final TextView tvTestUrl;

    private ActivitySetServerBinding(@NonNull ConstraintLayout rootView, @NonNull TopTitleBar topBar,
                                     @NonNull TextView tvReleaseUrl, @NonNull TextView tvSave, @NonNull EditText tvServer,
                                     @NonNull TextView tvTestUrl) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.tvReleaseUrl = tvReleaseUrl;
        this.tvSave = tvSave;
        this.tvServer = tvServer;
        this.tvTestUrl = tvTestUrl;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySetServerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySetServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // while still using the parent for layout parameters. bind needs that root, since it casts
        // it to ConstraintLayout.
        View root = inflater.inflate(R.layout.activity_set_server, parent, false);
        // A true flag needs a non-null parent; with a null parent, addView would throw
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySetServerBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup fall through to the throw below, with id still
        // holding the first view that was not found.
        missingId:
        {
            id = R.id.topBar;
            TopTitleBar topBar = ViewBindings.findChildViewById(rootView, R.id.topBar);
            if (topBar != null) {
                id = R.id.tvReleaseUrl;
                TextView tvReleaseUrl = ViewBindings.findChildViewById(rootView, R.id.tvReleaseUrl);
                if (tvReleaseUrl != null) {
                    id = R.id.tvSave;
                    TextView tvSave = ViewBindings.findChildViewById(rootView, R.id.tvSave);
                    if (tvSave != null) {
                        id = R.id.tvServer;
                        EditText tvServer = ViewBindings.findChildViewById(rootView, R.id.tvServer);
                        if (tvServer != null) {
                            id = R.id.tvTestUrl;
                            TextView tvTestUrl = ViewBindings.findChildViewById(rootView, R.id.tvTestUrl);
                            if (tvTestUrl != null) {
                                return new ActivitySetServerBinding((ConstraintLayout) rootView, topBar,
                                        tvReleaseUrl, tvSave, tvServer, tvTestUrl);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the numeric id into its package:type/name form so the message
        // names the missing view. For example, a layout lacking tvSave fails here after topBar and
        // tvReleaseUrl were found, and tvServer is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
