/*
 * Binds cardreader_adapter, a ConstraintLayout holding four text views: tvCardNum, tvName, tvNum
 * and tvSync. bind looks each one up by ID in that order and builds the binding only when all four
 * exist. inflate loads the layout, attaches it when asked and passes the result to bind.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class CardreaderAdapterBinding implements ViewBinding {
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

  private CardreaderAdapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCardNum, @NonNull TextView tvName, @NonNull TextView tvNum,
      @NonNull TextView tvSync) {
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
    // Inflates with no parent and leaves the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardreaderAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the returned binding always wraps the row
    // root; when it is true, parent must be non-null.
    View root = inflater.inflate(R.layout.cardreader_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardreaderAdapterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id is reassigned before every lookup; if tvNum and tvSync were both missing, the break
      // happens at tvNum and the message names it.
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

      // The root must be a ConstraintLayout or the cast throws.
      return new CardreaderAdapterBinding((ConstraintLayout) rootView, tvCardNum, tvName, tvNum,
          tvSync);
    }
    // The message carries the full resource name of the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
