/*
 * Binds the dialog_upload_image layout, a LinearLayout holding a submit Button, an image and a
 * text. inflate turns the layout into views and calls bind, which looks up the three children by
 * ID. The binding is built only when all three are found; otherwise bind throws, naming the first
 * one absent.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

public final class DialogUploadImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final ImageView imgBigimage;

    @NonNull
    public final TextView textContent;

    private DialogUploadImageBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
                                     @NonNull ImageView imgBigimage, @NonNull TextView textContent) {
        this.rootView = rootView;
        this.btnSubmit = btnSubmit;
        this.imgBigimage = imgBigimage;
        this.textContent = textContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUploadImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUploadImageBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_upload_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUploadImageBinding bind(@NonNull View rootView) {
        int id;
        // In this labeled block, any null lookup breaks to the throw below with id still set to
        // that view's ID.
        missingId: {
            // These IDs use underscores (btn_submit, img_bigimage, text_content) while the fields
            // use camel case, so renaming a view in the layout means changing both the ID constant
            // and this lookup.
            id = R.id.btn_submit;
            Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.img_bigimage;
            ImageView imgBigimage = ViewBindings.findChildViewById(rootView, id);
            if (imgBigimage == null) {
                break missingId;
            }

            id = R.id.text_content;
            TextView textContent = ViewBindings.findChildViewById(rootView, id);
            if (textContent == null) {
                break missingId;
            }

            // All three children were found, so the root is cast and stored together with them.
            return new DialogUploadImageBinding((LinearLayout) rootView, btnSubmit, imgBigimage,
                    textContent);
        }
        // For example, a layout without img_bigimage stops after btn_submit resolves and reports
        // the resource name of img_bigimage.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
