/*
 * Binds the manual-authorization screen, giving typed access to five buttons, four LinearLayout
 * sections, a scroll view, two phone text views, the title bar and an error hint text view. Both
 * inflate overloads build the tree from auth_manual_activity and pass its root to bind. bind walks
 * fourteen lookups in a fixed nested order, each needing the previous one to succeed, and
 * constructs the binding with a ConstraintLayout root only at the innermost level. A failed lookup
 * breaks out to a shared throw whose message carries the resource name of the first id that was
 * not found.
 */
package com.jalrivik.activity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrivik.activity.R;
import com.ixtaro.lib.uilib.TopTitleBar;

/**
 * Every field is assigned once in the private constructor, so a binding's references never change
 * after bind returns.
 */
public final class AuthManualActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnFalse;

    @NonNull
    public final Button btnSubmitFalse;

    @NonNull
    public final Button btnSubmitTrue;

    @NonNull
    public final Button btnSubmitWifi;

    @NonNull
    public final Button btnTrue;

    /**
     * The binding only holds these four section layouts; it sets no visibility or other state on
     * them.
     */
    @NonNull
    public final LinearLayout linCheckFalse;

    @NonNull
    public final LinearLayout linCheckTrue;

    @NonNull
    public final LinearLayout linCheckWifi;

    @NonNull
    public final LinearLayout linChecking;

    /**
     * If the view with scrollview_orders_details is not a ScrollView, the assignment in bind
     * throws ClassCastException rather than the missing-view exception.
     */
    @NonNull
    public final ScrollView scrollviewOrdersDetails;

    @NonNull
    public final TextView textPhone;

    @NonNull
    public final TextView textPhoneRegistration;

    @NonNull
    public final TopTitleBar topBar;

    @NonNull
    public final TextView tvErrorHint;

    /**
     * Takes fifteen arguments in field order, and bind passes them in that same order, so
     * reordering parameters here means reordering that call too.
     */
    private AuthManualActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnFalse,
                                      @NonNull Button btnSubmitFalse, @NonNull Button btnSubmitTrue,
                                      @NonNull Button btnSubmitWifi, @NonNull Button btnTrue,
                                      @NonNull LinearLayout linCheckFalse, @NonNull LinearLayout linCheckTrue,
                                      @NonNull LinearLayout linCheckWifi, @NonNull LinearLayout linChecking,
                                      @NonNull ScrollView scrollviewOrdersDetails, @NonNull TextView textPhone,
                                      @NonNull TextView textPhoneRegistration, @NonNull TopTitleBar topBar,
                                      @NonNull TextView tvErrorHint) {
        this.rootView = rootView;
        this.btnFalse = btnFalse;
        this.btnSubmitFalse = btnSubmitFalse;
        this.btnSubmitTrue = btnSubmitTrue;
        this.btnSubmitWifi = btnSubmitWifi;
        this.btnTrue = btnTrue;
        this.linCheckFalse = linCheckFalse;
        this.linCheckTrue = linCheckTrue;
        this.linCheckWifi = linCheckWifi;
        this.linChecking = linChecking;
        this.scrollviewOrdersDetails = scrollviewOrdersDetails;
        this.textPhone = textPhone;
        this.textPhoneRegistration = textPhoneRegistration;
        this.topBar = topBar;
        this.tvErrorHint = tvErrorHint;
    }

    /**
     * Returns the exact view passed to bind, so adding it to a window shows every child this
     * binding references.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and without attaching, so the root's XML layout parameters are not
     * applied.
     */
    @NonNull
    public static AuthManualActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthManualActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout root itself, the view bind expects.
        // parent must be non-null whenever attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.auth_manual_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthManualActivityBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. It is set just before each search so the throw
        // below can report it.
        int id;
        // Breaking out of this labeled block is the only way to reach the throw, and it happens
        // whenever any nested check fails.
        missingId:
        {
            id = R.id.btnFalse;
            Button btnFalse = ViewBindings.findChildViewById(rootView, R.id.btnFalse);
            if (btnFalse != null) {
                // Ids mix underscore and camelCase forms, such as btn_submit_false beside
                // btnSubmitTrue. The reported name is the id as declared in the layout.
                id = R.id.btn_submit_false;
                Button btnSubmitFalse = ViewBindings.findChildViewById(rootView, R.id.btn_submit_false);
                if (btnSubmitFalse != null) {
                    id = R.id.btnSubmitTrue;
                    Button btnSubmitTrue = ViewBindings.findChildViewById(rootView, R.id.btnSubmitTrue);
                    if (btnSubmitTrue != null) {
                        id = R.id.btn_submit_wifi;
                        Button btnSubmitWifi = ViewBindings.findChildViewById(rootView, R.id.btn_submit_wifi);
                        if (btnSubmitWifi != null) {
                            id = R.id.btnTrue;
                            Button btnTrue = ViewBindings.findChildViewById(rootView, R.id.btnTrue);
                            if (btnTrue != null) {
                                id = R.id.lin_check_false;
                                LinearLayout linCheckFalse = ViewBindings.findChildViewById(rootView, R.id.lin_check_false);
                                if (linCheckFalse != null) {
                                    id = R.id.linCheckTrue;
                                    LinearLayout linCheckTrue = ViewBindings.findChildViewById(rootView, R.id.linCheckTrue);
                                    if (linCheckTrue != null) {
                                        id = R.id.lin_check_wifi;
                                        LinearLayout linCheckWifi = ViewBindings.findChildViewById(rootView, R.id.lin_check_wifi);
                                        if (linCheckWifi != null) {
                                            id = R.id.linChecking;
                                            LinearLayout linChecking = ViewBindings.findChildViewById(rootView, R.id.linChecking);
                                            if (linChecking != null) {
                                                id = R.id.scrollview_orders_details;
                                                ScrollView scrollviewOrdersDetails = ViewBindings.findChildViewById(rootView, R.id.scrollview_orders_details);
                                                if (scrollviewOrdersDetails != null) {
                                                    id = R.id.text_phone;
                                                    TextView textPhone = ViewBindings.findChildViewById(rootView, R.id.text_phone);
                                                    if (textPhone != null) {
                                                        id = R.id.text_phone_registration;
                                                        TextView textPhoneRegistration = ViewBindings.findChildViewById(rootView, R.id.text_phone_registration);
                                                        if (textPhoneRegistration != null) {
                                                            id = R.id.topBar;
                                                            TopTitleBar topBar = ViewBindings.findChildViewById(rootView, R.id.topBar);
                                                            if (topBar != null) {
                                                                id = R.id.tv_error_hint;
                                                                TextView tvErrorHint = ViewBindings.findChildViewById(rootView, R.id.tv_error_hint);
                                                                if (tvErrorHint != null) {
                                                                    // Reached only after all fourteen children were
                                                                    // found. The root cast assumes the layout's top
                                                                    // element is a ConstraintLayout.
                                                                    return new AuthManualActivityBinding((ConstraintLayout) rootView,
                                                                            btnFalse, btnSubmitFalse, btnSubmitTrue,
                                                                            btnSubmitWifi, btnTrue, linCheckFalse, linCheckTrue,
                                                                            linCheckWifi, linChecking, scrollviewOrdersDetails, textPhone,
                                                                            textPhoneRegistration, topBar, tvErrorHint);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // For instance, if linChecking is absent, the eight lookups before it have succeeded, the
        // five after it are never attempted, and the message names linChecking.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
