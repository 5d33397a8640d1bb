/*
 * Collects the six required views of the activity_sync layout under a LinearLayout root: an
 * ImageView, a ProgressBar, the top bar and three TextViews. inflate builds the view tree and
 * forwards the root to bind, and bind resolves each ID in turn. The private constructor is called
 * only when every lookup succeeds, so every public field is non-null on a returned binding.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class ActivitySyncBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView loading;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvLock;

  @NonNull
  public final TextView tvStop;

  private ActivitySyncBinding(@NonNull LinearLayout rootView, @NonNull ImageView img,
      @NonNull TextView loading, @NonNull ProgressBar pb, @NonNull TopTitleBar topBar,
      @NonNull TextView tvLock, @NonNull TextView tvStop) {
    this.rootView = rootView;
    this.img = img;
    this.loading = loading;
    this.pb = pb;
    this.topBar = topBar;
    this.tvLock = tvLock;
    this.tvStop = tvStop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false on purpose, because adding happens in the next step. With
    // a null parent and a true flag, that step throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySyncBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookup order is img, loading, pb, topBar, tvLock, tvStop, and it decides which ID is
      // reported when several are absent.
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.loading;
      TextView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvLock;
      TextView tvLock = ViewBindings.findChildViewById(rootView, id);
      if (tvLock == null) {
        break missingId;
      }

      id = R.id.tvStop;
      TextView tvStop = ViewBindings.findChildViewById(rootView, id);
      if (tvStop == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, after all six
      // lookups have succeeded.
      return new ActivitySyncBinding((LinearLayout) rootView, img, loading, pb, topBar, tvLock,
          tvStop);
    }
    // Example: with img, loading, pb and topBar found and tvLock absent, id equals R.id.tvLock,
    // tvStop is skipped, and the thrown message names tvLock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
