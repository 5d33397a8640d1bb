/*
 * Binds the image_ad_banner layout, a RelativeLayout root holding two ImageViews and a
 * NativeAdContainer, to typed fields. inflate builds the layout and delegates to bind, which looks
 * up the three children by id and only then calls the private constructor, so each field of a
 * returned binding is set. getRoot returns the root that bind cast to RelativeLayout.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public final class ImageAdBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageHttpService;

  @NonNull
  public final ImageView imgImage;

  /**
   * bind assigns the view found under native_ad_container to this type, so that id must sit on a
   * NativeAdContainer element or a ClassCastException follows.
   */
  @NonNull
  public final NativeAdContainer nativeAdContainer;

  private ImageAdBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageHttpService, @NonNull ImageView imgImage,
      @NonNull NativeAdContainer nativeAdContainer) {
    this.rootView = rootView;
    this.imageHttpService = imageHttpService;
    this.imgImage = imgImage;
    this.nativeAdContainer = nativeAdContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageAdBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageAdBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the layout root rather than parent; parent only supplies layout
    // params, and addView below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.image_ad_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageAdBannerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id, which is then reported.
    int id;
    // Lookups run in the order imageHttpService, img_image, native_ad_container; if both of the
    // last two are missing, only img_image is reported.
    missingId: {
      id = R.id.imageHttpService;
      ImageView imageHttpService = ViewBindings.findChildViewById(rootView, id);
      if (imageHttpService == null) {
        break missingId;
      }

      id = R.id.img_image;
      ImageView imgImage = ViewBindings.findChildViewById(rootView, id);
      if (imgImage == null) {
        break missingId;
      }

      id = R.id.native_ad_container;
      NativeAdContainer nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a RelativeLayout.
      return new ImageAdBannerBinding((RelativeLayout) rootView, imageHttpService, imgImage,
          nativeAdContainer);
    }
    // id still holds the failed lookup's id, and getResourceName turns it into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
