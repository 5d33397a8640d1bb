/*
 * Binds the opendoor_dialog layout: a LinearLayout root holding nine required views. They include
 * two TextViews, three ImageViews, a LinearLayout, a RelativeLayout, and a NativeAdContainer and
 * MediaView from the imported ads package. Both inflate overloads inflate the layout and pass the
 * root to bind. bind resolves the nine IDs in a fixed order and only then calls the private
 * constructor; any missing ID ends in a NullPointerException naming it.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * Binding for opendoor_dialog: the open-door status animation and text, and the ad area.
 */
public final class OpendoorDialogBinding implements ViewBinding {
  /**
   * Reached only through getRoot, and bind casts the root to LinearLayout before passing it to the
   * constructor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView commodityLoading1;

  /**
   * Declared with the MediaView type from the ads package. bind's lookup casts to it, so the
   * layout must use that class under gdtMediaView.
   */
  @NonNull
  public final MediaView gdtMediaView;

  @NonNull
  public final ImageView imgPoster;

  @NonNull
  public final LinearLayout llAnimation;

  /**
   * This is also a required lookup: if the layout omits nativeAdContainer, bind throws even when
   * every other view is present.
   */
  @NonNull
  public final NativeAdContainer nativeAdContainer;

  @NonNull
  public final RelativeLayout rlAdContent;

  @NonNull
  public final TextView tvText;

  private OpendoorDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDownload,
      @NonNull ImageView closeButton, @NonNull ImageView commodityLoading1,
      @NonNull MediaView gdtMediaView, @NonNull ImageView imgPoster,
      @NonNull LinearLayout llAnimation, @NonNull NativeAdContainer nativeAdContainer,
      @NonNull RelativeLayout rlAdContent, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.closeButton = closeButton;
    this.commodityLoading1 = commodityLoading1;
    this.gdtMediaView = gdtMediaView;
    this.imgPoster = imgPoster;
    this.llAnimation = llAnimation;
    this.nativeAdContainer = nativeAdContainer;
    this.rlAdContent = rlAdContent;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpendoorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpendoorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.opendoor_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpendoorDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id at the first missing view.
    missingId: {
      id = R.id.btnDownload;
      // Lookup order is btnDownload, closeButton, commodityLoading1, gdtMediaView, imgPoster,
      // llAnimation, nativeAdContainer, rlAdContent, tvText. This order decides which ID is
      // reported when more than one is absent.
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.commodityLoading1;
      ImageView commodityLoading1 = ViewBindings.findChildViewById(rootView, id);
      if (commodityLoading1 == null) {
        break missingId;
      }

      id = R.id.gdtMediaView;
      // The generic result is cast to MediaView at this assignment, so a different view class
      // under gdtMediaView throws ClassCastException rather than taking the break.
      MediaView gdtMediaView = ViewBindings.findChildViewById(rootView, id);
      if (gdtMediaView == null) {
        break missingId;
      }

      id = R.id.imgPoster;
      ImageView imgPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgPoster == null) {
        break missingId;
      }

      id = R.id.llAnimation;
      LinearLayout llAnimation = ViewBindings.findChildViewById(rootView, id);
      if (llAnimation == null) {
        break missingId;
      }

      id = R.id.nativeAdContainer;
      NativeAdContainer nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.rlAdContent;
      RelativeLayout rlAdContent = ViewBindings.findChildViewById(rootView, id);
      if (rlAdContent == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new OpendoorDialogBinding((LinearLayout) rootView, btnDownload, closeButton,
          commodityLoading1, gdtMediaView, imgPoster, llAnimation, nativeAdContainer, rlAdContent,
          tvText);
    }
    // Example: if the first six views resolve but nativeAdContainer is missing, id holds
    // R.id.nativeAdContainer and rlAdContent and tvText are skipped. getResourceName then gives
    // its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
