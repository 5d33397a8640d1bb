/*
 * Binds the foreign_auth layout, whose root must be a ScrollView, into an object that exposes
 * thirty looked-up child views plus the root itself. The views include text labels, editable
 * fields, text-only fields, three image slots inside RelativeLayout containers, and a submit
 * button. inflate builds the tree and delegates to bind. bind resolves each view by ID in a fixed
 * sequence and throws on the first one it cannot find. Because every field is final and checked
 * before construction, callers can use any field without a null check.
 */
package com.ixtaro.etcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtaro.etcommon.R;

public final class ForeignAuthBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSubmit;

  /**
   * editBirthdate, editCertsex, editCountry and editValiddate are typed as TextView, not EditText,
   * so code using them gets only the TextView API.
   */
  @NonNull
  public final TextView editBirthdate;

  /**
   * editCardno, editLocaltel, editSurnameen and editTruename are the EditText fields. Changing any
   * of them to another view type in the layout would change these field types too.
   */
  @NonNull
  public final EditText editCardno;

  @NonNull
  public final TextView editCertsex;

  @NonNull
  public final TextView editCountry;

  @NonNull
  public final EditText editLocaltel;

  @NonNull
  public final EditText editSurnameen;

  @NonNull
  public final EditText editTruename;

  @NonNull
  public final TextView editValiddate;

  /**
   * imgAdd2, imgAdd3 and imgadd1 are RelativeLayout containers, not images. Their differing case
   * comes from the IDs img_add2, img_add3 and imgadd1, so renaming an ID renames its field.
   */
  @NonNull
  public final RelativeLayout imgAdd2;

  @NonNull
  public final RelativeLayout imgAdd3;

  /**
   * The three ImageView slots are separate from the img_add containers above and are looked up by
   * their own IDs.
   */
  @NonNull
  public final ImageView imgRealimage1;

  @NonNull
  public final ImageView imgRealimage2;

  @NonNull
  public final ImageView imgRealimage3;

  @NonNull
  public final RelativeLayout imgadd1;

  @NonNull
  public final RelativeLayout relBirthdate;

  @NonNull
  public final RelativeLayout relCertsex;

  /**
   * relCountry is a LinearLayout while the other rel containers are RelativeLayouts, so code must
   * not cast all of them to one type.
   */
  @NonNull
  public final LinearLayout relCountry;

  @NonNull
  public final RelativeLayout relValiddate;

  /**
   * This is the same object as rootView and getRoot(); bind assigns it from the root and never
   * looks it up.
   */
  @NonNull
  public final ScrollView scrollviewOrdersDetails;

  @NonNull
  public final TextView textBirthdate;

  @NonNull
  public final TextView textCardno;

  @NonNull
  public final TextView textCertsex;

  @NonNull
  public final TextView textLocaltel;

  @NonNull
  public final TextView textStatic;

  @NonNull
  public final TextView textSurnameen;

  @NonNull
  public final TextView textTruename;

  @NonNull
  public final TextView textValiddate;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvCerttype;

  /**
   * Private: instances come only from bind, and only after all thirty lookups returned non-null
   * views.
   */
  private ForeignAuthBinding(@NonNull ScrollView rootView, @NonNull Button btnSubmit,
      @NonNull TextView editBirthdate, @NonNull EditText editCardno, @NonNull TextView editCertsex,
      @NonNull TextView editCountry, @NonNull EditText editLocaltel,
      @NonNull EditText editSurnameen, @NonNull EditText editTruename,
      @NonNull TextView editValiddate, @NonNull RelativeLayout imgAdd2,
      @NonNull RelativeLayout imgAdd3, @NonNull ImageView imgRealimage1,
      @NonNull ImageView imgRealimage2, @NonNull ImageView imgRealimage3,
      @NonNull RelativeLayout imgadd1, @NonNull RelativeLayout relBirthdate,
      @NonNull RelativeLayout relCertsex, @NonNull LinearLayout relCountry,
      @NonNull RelativeLayout relValiddate, @NonNull ScrollView scrollviewOrdersDetails,
      @NonNull TextView textBirthdate, @NonNull TextView textCardno, @NonNull TextView textCertsex,
      @NonNull TextView textLocaltel, @NonNull TextView textStatic, @NonNull TextView textSurnameen,
      @NonNull TextView textTruename, @NonNull TextView textValiddate, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tvCerttype) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.editBirthdate = editBirthdate;
    this.editCardno = editCardno;
    this.editCertsex = editCertsex;
    this.editCountry = editCountry;
    this.editLocaltel = editLocaltel;
    this.editSurnameen = editSurnameen;
    this.editTruename = editTruename;
    this.editValiddate = editValiddate;
    this.imgAdd2 = imgAdd2;
    this.imgAdd3 = imgAdd3;
    this.imgRealimage1 = imgRealimage1;
    this.imgRealimage2 = imgRealimage2;
    this.imgRealimage3 = imgRealimage3;
    this.imgadd1 = imgadd1;
    this.relBirthdate = relBirthdate;
    this.relCertsex = relCertsex;
    this.relCountry = relCountry;
    this.relValiddate = relValiddate;
    this.scrollviewOrdersDetails = scrollviewOrdersDetails;
    this.textBirthdate = textBirthdate;
    this.textCardno = textCardno;
    this.textCertsex = textCertsex;
    this.textLocaltel = textLocaltel;
    this.textStatic = textStatic;
    this.textSurnameen = textSurnameen;
    this.textTruename = textTruename;
    this.textValiddate = textValiddate;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvCerttype = tvCerttype;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ForeignAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForeignAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the view, so parent only supplies layout params.
    // addView then attaches it only when asked, which requires parent to be non-null in that case.
    View root = inflater.inflate(R.layout.foreign_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForeignAuthBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup jumps past the constructor call to the throw at the end. id keeps the last ID
    // tried, so for example a layout lacking both edit_cardno and tv1 reports edit_cardno, because
    // it is checked first.
    missingId: {
      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edit_birthdate;
      TextView editBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (editBirthdate == null) {
        break missingId;
      }

      id = R.id.edit_cardno;
      EditText editCardno = ViewBindings.findChildViewById(rootView, id);
      if (editCardno == null) {
        break missingId;
      }

      id = R.id.edit_certsex;
      TextView editCertsex = ViewBindings.findChildViewById(rootView, id);
      if (editCertsex == null) {
        break missingId;
      }

      id = R.id.edit_country;
      TextView editCountry = ViewBindings.findChildViewById(rootView, id);
      if (editCountry == null) {
        break missingId;
      }

      id = R.id.edit_localtel;
      EditText editLocaltel = ViewBindings.findChildViewById(rootView, id);
      if (editLocaltel == null) {
        break missingId;
      }

      id = R.id.edit_surnameen;
      EditText editSurnameen = ViewBindings.findChildViewById(rootView, id);
      if (editSurnameen == null) {
        break missingId;
      }

      id = R.id.edit_truename;
      EditText editTruename = ViewBindings.findChildViewById(rootView, id);
      if (editTruename == null) {
        break missingId;
      }

      id = R.id.edit_validdate;
      TextView editValiddate = ViewBindings.findChildViewById(rootView, id);
      if (editValiddate == null) {
        break missingId;
      }

      id = R.id.img_add2;
      RelativeLayout imgAdd2 = ViewBindings.findChildViewById(rootView, id);
      if (imgAdd2 == null) {
        break missingId;
      }

      id = R.id.img_add3;
      RelativeLayout imgAdd3 = ViewBindings.findChildViewById(rootView, id);
      if (imgAdd3 == null) {
        break missingId;
      }

      id = R.id.img_realimage1;
      ImageView imgRealimage1 = ViewBindings.findChildViewById(rootView, id);
      if (imgRealimage1 == null) {
        break missingId;
      }

      id = R.id.img_realimage2;
      ImageView imgRealimage2 = ViewBindings.findChildViewById(rootView, id);
      if (imgRealimage2 == null) {
        break missingId;
      }

      id = R.id.img_realimage3;
      ImageView imgRealimage3 = ViewBindings.findChildViewById(rootView, id);
      if (imgRealimage3 == null) {
        break missingId;
      }

      id = R.id.imgadd1;
      RelativeLayout imgadd1 = ViewBindings.findChildViewById(rootView, id);
      if (imgadd1 == null) {
        break missingId;
      }

      id = R.id.rel_birthdate;
      RelativeLayout relBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (relBirthdate == null) {
        break missingId;
      }

      id = R.id.rel_certsex;
      RelativeLayout relCertsex = ViewBindings.findChildViewById(rootView, id);
      if (relCertsex == null) {
        break missingId;
      }

      id = R.id.rel_country;
      LinearLayout relCountry = ViewBindings.findChildViewById(rootView, id);
      if (relCountry == null) {
        break missingId;
      }

      id = R.id.rel_validdate;
      RelativeLayout relValiddate = ViewBindings.findChildViewById(rootView, id);
      if (relValiddate == null) {
        break missingId;
      }

      // This cast runs partway through the sequence. If the root is not a ScrollView,
      // ClassCastException is thrown here, and any views missing after this point go unreported.
      ScrollView scrollviewOrdersDetails = (ScrollView) rootView;

      // Lookups resume after the root assignment. Fields from here on can only be reported missing
      // once all earlier views were found and the root cast succeeded.
      id = R.id.text_birthdate;
      TextView textBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (textBirthdate == null) {
        break missingId;
      }

      id = R.id.text_cardno;
      TextView textCardno = ViewBindings.findChildViewById(rootView, id);
      if (textCardno == null) {
        break missingId;
      }

      id = R.id.text_certsex;
      TextView textCertsex = ViewBindings.findChildViewById(rootView, id);
      if (textCertsex == null) {
        break missingId;
      }

      id = R.id.text_localtel;
      TextView textLocaltel = ViewBindings.findChildViewById(rootView, id);
      if (textLocaltel == null) {
        break missingId;
      }

      id = R.id.text_static;
      TextView textStatic = ViewBindings.findChildViewById(rootView, id);
      if (textStatic == null) {
        break missingId;
      }

      id = R.id.text_surnameen;
      TextView textSurnameen = ViewBindings.findChildViewById(rootView, id);
      if (textSurnameen == null) {
        break missingId;
      }

      id = R.id.text_truename;
      TextView textTruename = ViewBindings.findChildViewById(rootView, id);
      if (textTruename == null) {
        break missingId;
      }

      id = R.id.text_validdate;
      TextView textValiddate = ViewBindings.findChildViewById(rootView, id);
      if (textValiddate == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_certtype;
      TextView tvCerttype = ViewBindings.findChildViewById(rootView, id);
      if (tvCerttype == null) {
        break missingId;
      }

      // The root was already cast to ScrollView above, so this second cast of the same object
      // cannot fail here.
      return new ForeignAuthBinding((ScrollView) rootView, btnSubmit, editBirthdate, editCardno,
          editCertsex, editCountry, editLocaltel, editSurnameen, editTruename, editValiddate,
          imgAdd2, imgAdd3, imgRealimage1, imgRealimage2, imgRealimage3, imgadd1, relBirthdate,
          relCertsex, relCountry, relValiddate, scrollviewOrdersDetails, textBirthdate, textCardno,
          textCertsex, textLocaltel, textStatic, textSurnameen, textTruename, textValiddate, tv1,
          tv2, tvCerttype);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name. An ID unknown
    // to these resources would make this line throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
