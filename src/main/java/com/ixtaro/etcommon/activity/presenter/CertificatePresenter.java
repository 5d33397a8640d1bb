/*
 * Prepares data and UI for choosing a certificate type. certificateKeys loads the type list
 * through BaseMemberModel and removes three codes before passing the list on. uploadImgTip shows a
 * full-screen upload hint dialog, but only once a type has been chosen. Both methods report back
 * through a ModelCallBack.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.content.Context;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.dialog.UploadImageOutDialog;
import com.ixtaro.etcommon.domain.database.KeyBean;
import com.ixtaro.etcommon.domain.model.BaseMemberModel;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;

import java.util.List;

public class CertificatePresenter {
    private Context mContext;

    public CertificatePresenter(Context context) {
        this.mContext = context;
    }


    //所有证件选项
    static public void certificateKeys(ModelCallBack<List<KeyBean>> callBack) {
        // Removes matching entries from the received list in place. The i-- re-checks the element
        // that shifts into the freed index. Codes are compared after toUpperCase, so case does not
        // matter. Entries with a null code are kept, and a null or empty list is forwarded
        // unchanged.
        BaseMemberModel.certificateKeys(new ModelCallBack<List<KeyBean>>() {

            @Override
            public void onResponse(List<KeyBean> data) {
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        KeyBean k = data.get(i);
                        if (k.dictCode != null) {
                            switch (k.dictCode.toUpperCase()) {
                                case "IDENTITY_CARD"://居民身份证
                                case "CERTIFICATE_OF_OFFICERS"://军官证
                                case "DIPLOMATIC_PASSPORT"://外交护照
                                    data.remove(i);
                                    i--;
                                    break;
                            }
                        }
                    }
                }
                callBack.onResponse(data);
            }

            @Override
            public void onFail(ModelException e) {
                callBack.onFail(e);
            }
        });
    }

    /**
     * A null type shows a toast and never calls the callback. Otherwise the callback fires with
     * onResponse when the dialog's listener reports a click, and type and code are handed to the
     * dialog.
     */
    static public void uploadImgTip(AbstractActivity activity, Integer type, int code, ModelCallBack<Void> callBack) {
        if (type == null) {
            activity.toast("请先选择证件类型");
        } else {
            UploadImageOutDialog dialog = new UploadImageOutDialog(activity, new UploadImageOutDialog.OnUploadImageOutListener() {
                @Override
                public void onClick() {
                    callBack.onResponse(null);
                }
            }, R.style.Dialog_Fullscreen, type, code);
            // Sets the window animation before show so that it applies when the dialog appears.
            dialog.getWindow().setWindowAnimations(R.style.mystyle);
            dialog.show();
        }

    }
}
