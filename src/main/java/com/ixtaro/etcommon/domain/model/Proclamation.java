/*
 * Fetches the current announcement from the advert API and shows it in a dialog, unless the user
 * has already chosen to hide that announcement. The choice is kept in the LitePal table of
 * ProclamationInfo, looked up by infoId. The dialog on screen is tracked in a static weak
 * reference, so each new show() closes the previous one first.
 */
package com.ixtaro.etcommon.domain.model;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.WebViewActivity;
import com.ixtaro.etcommon.databinding.ProclamationBinding;
import com.ixtaro.etcommon.domain.database.ProclamationInfo;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.AdvertApi;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.DialogUtil;

import java.lang.ref.WeakReference;

import org.litepal.LitePal;

public class Proclamation {
    /**
     * Weak, so the static field does not keep the dialog, or the context behind it, alive; it is
     * set only once a dialog has been built.
     */
    static WeakReference<Dialog> notice;

    public static void show(final Context mContext, final String clientType) {
        // Any earlier dialog is closed before the request is sent, so a failed or skipped fetch
        // leaves none on screen.
        if (notice != null && notice.get() != null) {
            notice.get().dismiss();
            notice.clear();
            notice = null;
        }
        RetrofitUtil.getAPI(AdvertApi.class)
                .proclamation()
                .enqueue(new CommonCallback<ProclamationInfo, ProclamationInfo>(new DataCallBack<ProclamationInfo>() {
                    @Override
                    public void onResponse(ProclamationInfo value) {
                        super.onResponse(value);
                        if (value == null) {
                            return;
                        }
                        // The latest stored row for this infoId decides whether the announcement
                        // was hidden; with no row, it is shown.
                        ProclamationInfo proclamationInfo = LitePal.where("infoId=?", value.infoId).findLast(ProclamationInfo.class);
                        if (proclamationInfo != null && proclamationInfo.isHide()) {
                            return;
                        }
                        Dialog dialog = DialogUtil.dialog(mContext, R.layout.proclamation, false, (dialog1, view) -> {
                            ProclamationBinding binding = ProclamationBinding.bind(view);
                            binding.tvTitle.setText(value.title);
                            binding.tvContent.setText(value.content);
                            // The action button group appears only when the server sets
                            // showButton.
                            if (value.showButton) {
                                binding.gpHide.setVisibility(View.VISIBLE);
                                binding.tvOk.setText(value.buttonDesc);
                                binding.tvOk.setOnClickListener(v -> {
                                    dialog1.dismiss();
                                    // With "don't show again" ticked, all stored rows are deleted
                                    // before this one is saved as hidden, so only the most recent
                                    // hidden announcement is remembered and any other infoId shows
                                    // again.
                                    if (binding.tvIgnore.isSelected()) {
                                        LitePal.deleteAll(ProclamationInfo.class);
                                        value.isHide = 1;
                                        value.save();
                                    }
                                    if (!TextUtils.isEmpty(value.jumpAddress)) {
                                        // Falls back to the in-app WebViewActivity if viewUrl
                                        // throws.
                                        try {
                                            BaseUserModel.viewUrl(mContext, value.jumpAddress);
                                        } catch (Exception e) {
                                            WebViewActivity.start(mContext, value.jumpAddress, clientType);
                                        }
                                    }
                                });
                            } else {
                                binding.gpHide.setVisibility(View.GONE);
                            }
                            // The ignore toggle keeps its state in the view's selected flag, which
                            // both buttons read when closing.
                            binding.tvIgnore.setOnClickListener(v -> binding.tvIgnore.setSelected(!binding.tvIgnore.isSelected()));
                            binding.tvCancel.setOnClickListener(v -> {
                                dialog1.dismiss();
                                if (binding.tvIgnore.isSelected()) {
                                    LitePal.deleteAll(ProclamationInfo.class);
                                    value.isHide = 1;
                                    value.save();
                                }
                            });
                        });
                        notice = new WeakReference<>(dialog);
                    }

                    @Override
                    public void onFail(ModelException e) {
                        // Failures are passed on without a toast.
                        super.onFailNoToast(e);
                    }
                }) {
                    @Override
                    public ProclamationInfo convert(ProclamationInfo value) {
                        return value;
                    }
                });
    }
}
