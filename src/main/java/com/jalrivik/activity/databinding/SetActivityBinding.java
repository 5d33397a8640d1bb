/*
 * Gives typed access to five child views of the set_activity layout, found by id once so callers
 * need no repeated lookups. Both inflate methods end in bind, and bind can also be called on a
 * view that is already inflated. bind either returns an instance with every field set or throws a
 * NullPointerException that names the first id it could not find.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class SetActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; its type matches the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView scrollviewOrdersDetails;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvSafe;

  @NonNull
  public final TextView tvSet;

  @NonNull
  public final TextView tvSync;

  private SetActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView scrollviewOrdersDetails, @NonNull TopTitleBar topBar,
      @NonNull TextView tvSafe, @NonNull TextView tvSet, @NonNull TextView tvSync) {
    this.rootView = rootView;
    this.scrollviewOrdersDetails = scrollviewOrdersDetails;
    this.topBar = topBar;
    this.tvSafe = tvSafe;
    this.tvSet = tvSet;
    this.tvSync = tvSync;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so parent only supplies layout params and the caller's flag
    // alone decides whether addView runs; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.set_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.scrollview_orders_details;
      // findChildViewById searches below rootView and returns null when no view has the id; the
      // generic result is cast to the assigned type, so a view of another class throws
      // ClassCastException rather than reaching the missing-id path.
      ScrollView scrollviewOrdersDetails = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewOrdersDetails == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvSafe;
      TextView tvSafe = ViewBindings.findChildViewById(rootView, id);
      if (tvSafe == null) {
        break missingId;
      }

      id = R.id.tvSet;
      TextView tvSet = ViewBindings.findChildViewById(rootView, id);
      if (tvSet == null) {
        break missingId;
      }

      id = R.id.tvSync;
      TextView tvSync = ViewBindings.findChildViewById(rootView, id);
      if (tvSync == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new SetActivityBinding((LinearLayout) rootView, scrollviewOrdersDetails, topBar,
          tvSafe, tvSet, tvSync);
    }
    // Reached only by a break, with id still holding the failed lookup; e.g. if the scroll view is
    // found but topBar is not, topBar is named and tvSafe onward are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
