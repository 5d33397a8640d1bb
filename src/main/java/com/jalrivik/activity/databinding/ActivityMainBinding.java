/*
 * Holds typed references into the activity_main layout: a FragmentContainerView, an ImageButton, a
 * RadioGroup and two AppCompatRadioButtons. inflate creates the tree and calls bind, which checks
 * the five ids one after another and builds the binding only when every one is found. Lookups go
 * by id below the root, so each view is found at whatever depth it sits in the tree.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the container view only; the binding itself performs no fragment transactions.
   */
  @NonNull
  public final FragmentContainerView container;

  @NonNull
  public final ImageButton imgOpen;

  @NonNull
  public final AppCompatRadioButton rdbHome;

  @NonNull
  public final AppCompatRadioButton rdbMy;

  @NonNull
  public final RadioGroup rgpFragment;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView container, @NonNull ImageButton imgOpen,
      @NonNull AppCompatRadioButton rdbHome, @NonNull AppCompatRadioButton rdbMy,
      @NonNull RadioGroup rgpFragment) {
    this.rootView = rootView;
    this.container = container;
    this.imgOpen = imgOpen;
    this.rdbHome = rdbHome;
    this.rdbMy = rdbMy;
    this.rgpFragment = rgpFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the parent's layout parameters apply while the add happens
    // separately. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The order container, imgOpen, rdbHome, rdbMy, rgpFragment decides which id is reported. If
      // rdbMy and rgpFragment are both missing, the message names rdbMy.
      id = R.id.container;
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.imgOpen;
      ImageButton imgOpen = ViewBindings.findChildViewById(rootView, id);
      if (imgOpen == null) {
        break missingId;
      }

      id = R.id.rdbHome;
      AppCompatRadioButton rdbHome = ViewBindings.findChildViewById(rootView, id);
      if (rdbHome == null) {
        break missingId;
      }

      id = R.id.rdbMy;
      AppCompatRadioButton rdbMy = ViewBindings.findChildViewById(rootView, id);
      if (rdbMy == null) {
        break missingId;
      }

      id = R.id.rgpFragment;
      RadioGroup rgpFragment = ViewBindings.findChildViewById(rootView, id);
      if (rgpFragment == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, container, imgOpen, rdbHome,
          rdbMy, rgpFragment);
    }
    // Converts the last assigned id into its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
