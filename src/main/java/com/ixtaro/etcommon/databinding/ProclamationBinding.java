/*
 * Gives typed access to the proclamation layout's root and its six child views. inflate builds the
 * view tree and hands it to bind, which looks up each required child by id in a fixed order. bind
 * then either builds the binding or throws, naming the first id it did not find. Callers reach the
 * views through the public final fields and getRoot.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

/**
 * Binding for proclamation: a notice dialog with an optional action button and an "ignore" tick.
 */
public final class ProclamationBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which narrows the type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group, whose visibility setting applies to the views it references in the
   * layout.
   */
  @NonNull
  public final Group gpHide;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvIgnore;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind, which passes only views it has found.
   */
  private ProclamationBinding(@NonNull ConstraintLayout rootView, @NonNull Group gpHide,
      @NonNull TextView tvCancel, @NonNull TextView tvContent, @NonNull TextView tvIgnore,
      @NonNull TextView tvOk, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.gpHide = gpHide;
    this.tvCancel = tvCancel;
    this.tvContent = tvContent;
    this.tvIgnore = tvIgnore;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProclamationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to be read for, so they
    // are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProclamationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params come from parent; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.proclamation, parent, false);
    // bind runs only after the add, so when a child is missing the exception comes with root
    // already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProclamationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break leaves id at the first missing view.
    missingId: {
      // Lookups run in this order: if tvContent and tvOk were both absent, only tvContent would be
      // named.
      id = R.id.gpHide;
      Group gpHide = ViewBindings.findChildViewById(rootView, id);
      if (gpHide == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvIgnore;
      TextView tvIgnore = ViewBindings.findChildViewById(rootView, id);
      if (tvIgnore == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout, or a ClassCastException is
      // thrown.
      return new ProclamationBinding((ConstraintLayout) rootView, gpHide, tvCancel, tvContent,
          tvIgnore, tvOk, tvTitle);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
