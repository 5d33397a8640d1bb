/*
 * Binds the certificate_activity layout, exposing its LinearLayout root and three library views: a
 * GroupRecyclerview, a SearchTextView and a TopTitleBar. Each inflate overload inflates the layout
 * and calls bind, and bind resolves all three children before it builds the instance. A layout
 * missing any of them throws with the name of the first missing ID.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.lib.uilib.GroupRecyclerview;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class CertificateActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * findChildViewById returns a generic type, so a view of another class under this ID fails with
   * ClassCastException when assigned.
   */
  @NonNull
  public final GroupRecyclerview rcyList;

  @NonNull
  public final SearchTextView search;

  @NonNull
  public final TopTitleBar topBar;

  private CertificateActivityBinding(@NonNull LinearLayout rootView,
      @NonNull GroupRecyclerview rcyList, @NonNull SearchTextView search,
      @NonNull TopTitleBar topBar) {
    this.rootView = rootView;
    this.rcyList = rcyList;
    this.search = search;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CertificateActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CertificateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false gives the root the parent's layout params but
    // returns the inflated view itself for bind.
    View root = inflater.inflate(R.layout.certificate_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CertificateActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Lookups run rcyList, search, topBar; a null from any of them breaks here with id naming that
    // view.
    missingId: {
      id = R.id.rcyList;
      GroupRecyclerview rcyList = ViewBindings.findChildViewById(rootView, id);
      if (rcyList == null) {
        break missingId;
      }

      id = R.id.search;
      SearchTextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new CertificateActivityBinding((LinearLayout) rootView, rcyList, search, topBar);
    }
    // For example, if only search is absent the message ends in a name of the form
    // package:id/search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
