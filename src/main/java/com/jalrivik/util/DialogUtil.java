/*
 * Static helpers that show and dismiss dialogs kept in static fields, one dialog per slot for the
 * whole app. showLoadingDialog first dismisses any earlier loading dialog, then builds and shows a
 * new one from a fixed style and layout. The two width helpers size a dialog's window to three
 * quarters of the screen width or to the full width.
 */
package com.jalrivik.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.jalrivik.user.R;

public class DialogUtil {

    private static Dialog dialog;
    private static Dialog dialog2;
    private static Dialog loading;
    private static Dialog imgae_dialog;
    private static Dialog red_dialog;
    private static Dialog key_dialog;

    private static Context updateContext;

    /**
     * If dismiss throws, the exception is printed and loading keeps its old reference, which the
     * next call tries to dismiss again.
     */
    public static void dismissDialog() {
        try {
            if (loading != null) {
                loading.dismiss();
                loading = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike dismissDialog, lets exceptions from dismiss propagate.
     */
    public static void dismissAnimationDialog() throws InterruptedException {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Clears the dialog and dialog2 slots, each only when it is set.
     */
    public static void dismissAnimationDialog2() throws InterruptedException {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialog2 != null) {
            dialog2.dismiss();
            dialog2 = null;
        }
    }

    public static void dismissshowRedAnimationDialog() throws InterruptedException {
        if (red_dialog != null) {
            red_dialog.dismiss();
            red_dialog = null;
        }
    }


    /**
     * The month follows DatePickerDialog's 0 to 11 convention; the dialog is not stored, so no
     * helper here can dismiss it.
     */
    public static void showDatePickDialog(Context context, DatePickerDialog.OnDateSetListener onDateSetListener, int yyyy, int mm, int dd) {
        final DatePickerDialog datePicker = new DatePickerDialog(
                context, onDateSetListener, yyyy, mm, dd);
        datePicker.show();
    }


    public static void showLoadingDialog(Context context) {
        try {
            dismissDialog();
            loading = new Dialog(context, R.style.auth_dialog);
            loading.setContentView(R.layout.dialog_pb);
            // Back can cancel it but outside touches cannot; a cancelled dialog stays referenced
            // until the next dismissDialog or showLoadingDialog.
            loading.setCancelable(true);
            loading.setCanceledOnTouchOutside(false);
            loading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface OnUpdateClickListener {
        void getText(String text, int type);
    }

    private static void setDialogWidth(Dialog dialog) {
        WindowManager.LayoutParams lp;
        Context context = dialog.getContext();
        lp = dialog.getWindow().getAttributes();
        // Integer arithmetic multiplies before dividing, e.g. a 1080 px screen gives 1080 * 3 / 4
        // = 810 px.
        lp.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        // The changed attributes are written back here so the new width applies to the window.
        dialog.getWindow().setAttributes(lp);
    }

    private static void setDialogWidthAll(Dialog dialog) {
        WindowManager.LayoutParams lp;
        Context context = dialog.getContext();
        lp = dialog.getWindow().getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        dialog.getWindow().setAttributes(lp);
    }

}
