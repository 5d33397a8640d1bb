/*
 * Wraps the cardreader_adapter layout: four text views, tvCardNum, tvName, tvNum and tvSync,
 * inside a ConstraintLayout root. The inflate path builds the tree and delegates to bind. bind
 * finds the four views in that order and stops at the first absent one with an error naming it.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

/**
 * 读卡器
 */
public final class CardreaderAdapterBinding implements ViewBinding {
  /**
   * The same view that bind received, exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCardNum;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvSync;

  private CardreaderAdapterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvCardNum,
      @NonNull TextView tvName, @NonNull TextView tvNum, @NonNull TextView tvSync) {
    this.rootView = rootView;
    this.tvCardNum = tvCardNum;
    this.tvName = tvName;
    this.tvNum = tvNum;
    this.tvSync = tvSync;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardreaderAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardreaderAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cardreader_adapter, parent, false);
    // addView is reached only when attachToParent is true, and then parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardreaderAdapterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Order matters for the error only: if tvName and tvSync are both absent, tvName is checked
    // first and is the one reported.
    missingId: {
      id = R.id.tvCardNum;
      TextView tvCardNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNum == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNum;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tvSync;
      TextView tvSync = ViewBindings.findChildViewById(rootView, id);
      if (tvSync == null) {
        break missingId;
      }

      // Reaching this line means all four lookups succeeded; the root cast needs a
      // ConstraintLayout at the top of the layout.
      return new CardreaderAdapterBinding((ConstraintLayout) rootView, tvCardNum, tvName, tvNum,
          tvSync);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
