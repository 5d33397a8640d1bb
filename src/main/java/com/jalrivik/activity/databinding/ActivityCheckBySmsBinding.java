/*
 * Binds the activity_check_by_sms layout to typed fields. inflate builds the view tree and hands
 * its root to bind, which looks up the eleven child views by id and builds the binding only after
 * all of them are found. Callers either inflate a new tree or bind an existing one, then reach
 * views through the public fields and use getRoot for the whole tree. Every field is final and set
 * once in the private constructor, so an instance never refers to a partly found tree.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

public final class ActivityCheckBySmsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnGetCode;

  @NonNull
  public final EditText edt1;

  @NonNull
  public final EditText edt2;

  @NonNull
  public final EditText edt3;

  @NonNull
  public final EditText edt4;

  @NonNull
  public final EditText edt5;

  @NonNull
  public final EditText edt6;

  @NonNull
  public final TopTitleBar topBar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvOk;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private ActivityCheckBySmsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnGetCode, @NonNull EditText edt1, @NonNull EditText edt2,
      @NonNull EditText edt3, @NonNull EditText edt4, @NonNull EditText edt5,
      @NonNull EditText edt6, @NonNull TopTitleBar topBar, @NonNull TextView tvContent,
      @NonNull TextView tvHelp, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.btnGetCode = btnGetCode;
    this.edt1 = edt1;
    this.edt2 = edt2;
    this.edt3 = edt3;
    this.edt4 = edt4;
    this.edt5 = edt5;
    this.edt6 = edt6;
    this.topBar = topBar;
    this.tvContent = tvContent;
    this.tvHelp = tvHelp;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckBySmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckBySmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that the parent, when given, still supplies layout
    // parameters while adding is done below. With attachToParent true the parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_check_by_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws after the root has already been added
    // to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCheckBySmsBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.btnGetCode;
      AppCompatButton btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      // Example: if edt1 and edt2 are found but edt3 is absent, id holds R.id.edt3 at the break,
      // the lookups for edt4 onward never run, and the message names edt3.
      id = R.id.edt1;
      EditText edt1 = ViewBindings.findChildViewById(rootView, id);
      if (edt1 == null) {
        break missingId;
      }

      id = R.id.edt2;
      EditText edt2 = ViewBindings.findChildViewById(rootView, id);
      if (edt2 == null) {
        break missingId;
      }

      id = R.id.edt3;
      EditText edt3 = ViewBindings.findChildViewById(rootView, id);
      if (edt3 == null) {
        break missingId;
      }

      id = R.id.edt4;
      EditText edt4 = ViewBindings.findChildViewById(rootView, id);
      if (edt4 == null) {
        break missingId;
      }

      id = R.id.edt5;
      EditText edt5 = ViewBindings.findChildViewById(rootView, id);
      if (edt5 == null) {
        break missingId;
      }

      id = R.id.edt6;
      EditText edt6 = ViewBindings.findChildViewById(rootView, id);
      if (edt6 == null) {
        break missingId;
      }

      id = R.id.topBar;
      TopTitleBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvHelp;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null. The root must itself be a
      // LinearLayout, or this cast throws ClassCastException.
      return new ActivityCheckBySmsBinding((LinearLayout) rootView, btnGetCode, edt1, edt2, edt3,
          edt4, edt5, edt6, topBar, tvContent, tvHelp, tvOk);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable. It throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
