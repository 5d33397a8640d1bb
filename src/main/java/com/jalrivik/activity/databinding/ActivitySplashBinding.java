/*
 * Binds the splash screen layout: a root ConstraintLayout that also serves as the loading
 * container, a skip text view and a frame container. inflate creates the tree and delegates to
 * bind. bind checks the two required children in order and throws with the missing id's resource
 * name if either is absent.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout relLoading;

    @NonNull
    public final TextView skipView;

    @NonNull
    public final FrameLayout splashContainer;

    private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout relLoading,
                                  @NonNull TextView skipView, @NonNull FrameLayout splashContainer) {
        this.rootView = rootView;
        this.relLoading = relLoading;
        this.skipView = skipView;
        this.splashContainer = splashContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the layout root, which bind
        // casts to ConstraintLayout. A true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {

        // The root view itself is the loading layout
        ConstraintLayout relLoading = (ConstraintLayout) rootView;

        int id;
        missingId:
        {
            id = R.id.skipView;
            TextView skipView = ViewBindings.findChildViewById(rootView, R.id.skipView);
            if (skipView != null) {
                id = R.id.splash_container;
                FrameLayout splashContainer = ViewBindings.findChildViewById(rootView, R.id.splash_container);
                if (splashContainer != null) {
                    // rootView and relLoading are the same object, so getRoot and relLoading
                    // return one view.
                    return new ActivitySplashBinding((ConstraintLayout) rootView, relLoading, skipView,
                            splashContainer);
                }
            }
            break missingId;
        }
        // Reached only when skipView or splash_container is absent. id holds the first one not
        // found, for example splash_container when only the skip view exists.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
