/*
 * Binds the dialog_bigimage_watermark layout: a ConstraintLayout root holding a PhotoView, a close
 * view and a WaterMarkView. inflate creates the tree from the layout resource and passes its root
 * to bind. bind looks up each child by ID, exposes them as final fields, and fails as soon as one
 * is absent. Callers then show getRoot() and work with the three children directly.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.view.WaterMarkView;

public final class DialogBigimageWatermarkBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PhotoView bigImage;

    @NonNull
    public final View close;

    @NonNull
    public final WaterMarkView waterMark;

    private DialogBigimageWatermarkBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull PhotoView bigImage, @NonNull View close,
                                           @NonNull WaterMarkView waterMark) {
        this.rootView = rootView;
        this.bigImage = bigImage;
        this.close = close;
        this.waterMark = waterMark;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBigimageWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBigimageWatermarkBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_bigimage_watermark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBigimageWatermarkBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so a break out of this labeled block
        // leaves id naming the first missing child. Lookups run in the order bigImage, close,
        // waterMark and stop at the first null.
        missingId: {
            id = R.id.bigImage;
            PhotoView bigImage = ViewBindings.findChildViewById(rootView, id);
            if (bigImage == null) {
                break missingId;
            }

            id = R.id.close;
            View close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.waterMark;
            WaterMarkView waterMark = ViewBindings.findChildViewById(rootView, id);
            if (waterMark == null) {
                break missingId;
            }

            return new DialogBigimageWatermarkBinding((ConstraintLayout) rootView, bigImage, close,
                    waterMark);
        }
        // getResourceName turns the numeric ID into its package:type/name form so the message
        // names the missing view. For example, a layout lacking waterMark reports that view's full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
