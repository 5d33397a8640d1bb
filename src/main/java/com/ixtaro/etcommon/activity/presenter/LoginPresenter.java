/*
 * Wires the views of a phone-number login screen to behaviour: it moves content clear of the soft
 * keyboard, switches between SMS-code and password entry, and validates input before login. An
 * SMS-code request is gated behind an image-captcha dialog. setGetCode creates the SmsHelper kept
 * in `helper`, which showImgVerifyCode, countDown and resetPhone then consult; before setGetCode
 * runs, those calls skip the countdown or do nothing. A get-code tap runs checkGetCode and then
 * showImgVerifyCode, which keeps the dialog in `verifyDlg` and hands the captcha key and typed
 * code back to the setGetCode callback. onDestroy unregisters the keyboard listener that
 * bindKeyBoard registers.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ixtaro.etcommon.PhoneUtil;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.activity.WebViewActivity;
import com.ixtaro.etcommon.databinding.CmmDlgImgVerifyBinding;
import com.ixtaro.etcommon.domain.bean.ImgVerifyCode;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.BaseUserApi;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.etcommon.domain.model.VersionModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.toolslib.ValidClick;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.ClearEditText;
import com.ixtaro.lib.uilib.DialogUtil;

public class LoginPresenter {
    /**
     * Read once in the constructor; bindKeyBoard uses it as the container's minimum height and as
     * the reference for the keyboard offset.
     */
    final int screenHeight;
    /**
     * Sent with the SMS-code request; the value "MANAGER_USER" also changes how that request's
     * success and failure are reported.
     */
    final String CLIENT_TYPE;

    private final AbstractActivity mContext;
    /**
     * Null until setGetCode runs, and replaced by each later setGetCode call.
     */
    SmsHelper helper;
    /**
     * Holds the most recently opened captcha dialog so that dismissVerifyDlg can close it after
     * the SMS code has been sent.
     */
    DialogInterface verifyDlg;

    public LoginPresenter(AbstractActivity mContext, String clientType) {
        this.mContext = mContext;
        screenHeight = ScreenTool.screenHeight();
        this.CLIENT_TYPE = clientType;
    }

    public void onDestroy() {
        try {
            // Any exception here is printed and swallowed so that activity teardown goes on.
            KeyboardUtils.unregisterSoftInputChangedListener(mContext.getWindow());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定软键盘监听
     *
     * @param topView
     * @param btn
     * @param bottomView
     */
    public void bindKeyBoard(View topView, View btn, final View bottomView) {
        // Makes the container at least one screen tall so it has room to scroll when the keyboard
        // opens.
        bottomView.setMinimumHeight(screenHeight);
        LogUtil.i("屏幕高=" + screenHeight);
        KeyboardUtils.registerSoftInputChangedListener(mContext, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                int[] location = new int[2];//创建一个数组，用来存放控件的XY坐标
                // The position is read before topView is hidden below, so the offset uses where
                // topView stood while it was still visible.
                topView.getLocationOnScreen(location);//获取控件在屏幕上的位置

                int btnHeight = btn.getHeight() + 10;
                // Overlap of the button area with the keyboard, for example: screenHeight 2000,
                // topView at y 1200, button height 90 (so btnHeight 100), keyboard 800 gives diff
                // = 1200 + 100 + 800 - 2000 = 100, so the container scrolls up 100px; with topView
                // at y 300 diff is -800 and is clamped to 0 below.
                int diff = location[1] + btnHeight + height - screenHeight;
                // A positive height means the keyboard is showing; zero means it has closed, so
                // topView returns and the scroll resets.
                if (height > 0) {
                    topView.setVisibility(View.GONE);
                    bottomView.scrollTo(0, Math.max(diff, 0));///键盘弹出的逻辑
                } else {
                    topView.setVisibility(View.VISIBLE);
                    bottomView.scrollTo(0, 0);//主要是将位置滚回(0,0)点
                }
            }
        });
        // Tapping empty space in the container closes the keyboard.
        bottomView.setOnClickListener(v -> KeyboardUtils.hideSoftInput(mContext));
    }

    /**
     * 图片验证码
     *
     * @param phone
     * @param context
     * @param back
     */
    public void showImgVerifyCode(final String phone, final AbstractActivity context, final ModelCallBack<Pair<String, String>> back) {
        // The phone number must be non-empty and pass PhoneUtil.isMobileNum before any captcha is
        // shown.
        if (!StringUtils.isNotEmptyAndNull(phone) || !PhoneUtil.isMobileNum(phone)) {
            context.toast("请先输入手机号");
            return;
        }
        // While the helper says this number's countdown is not over, countDown is called again for
        // it and no dialog opens.
        if (helper != null && !helper.countDownOver(phone)) {
            helper.countDown("%ss", null, phone);
            return;
        }
        // The dialog handle is kept in verifyDlg so the send-code flow can close it later.
        verifyDlg = DialogUtil.dialog(context, R.layout.cmm_dlg_img_verify, false, new AbstractActivity.OnShowViewListener() {
            @Override
            public void onShow(final DialogInterface di, View view) {
                CmmDlgImgVerifyBinding dlg = CmmDlgImgVerifyBinding.bind(view);
                dlg.imgVerifyCode.setOnClickListener(v -> {
                    RetrofitUtil.isLogout.set(false);
                    // The captcha request runs only when ValidClick.canClick allows this view id.
                    if (ValidClick.canClick(v.getId(), 1)) {
                        RetrofitUtil.getAPI(BaseUserApi.class).imgVerifyCode().enqueue(new CommonCallback<ImgVerifyCode, ImgVerifyCode>(new ModelCallBack<ImgVerifyCode>() {
                            @Override
                            public void onResponse(ImgVerifyCode data) {
                                // The server sends the captcha as Base64 text, which is decoded
                                // into bytes and then into a bitmap.
                                byte[] imageBytes = Base64.decode(data.verifyCodeBase64, Base64.DEFAULT);//将字符串转换成Bitmap类型
                                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                                dlg.imgVerifyCode.setImageBitmap(bitmap);
                                // The captcha key is stored as the image's tag, and
                                // checkImgVerifyCode reads it from there when OK is pressed.
                                dlg.imgVerifyCode.setTag(data.key);
                            }

                            @Override
                            public void onFail(ModelException e) {
                                dlg.imgVerifyCode.setImageResource(R.mipmap.cmm_img_verify_err);
                                // Clearing the tag makes a later OK press ask the user to fetch a
                                // new captcha.
                                dlg.imgVerifyCode.setTag(null);
                            }
                        }) {
                            @Override
                            public ImgVerifyCode convert(ImgVerifyCode data) {
                                // The response object is passed on unchanged.
                                return data;
                            }
                        });
                    }
                });
                dlg.edtVerifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        // An Enter key event is reported as handled, so it does nothing further;
                        // every other editor action falls through with false.
                        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                dlg.tvCancel.setOnClickListener(v -> di.dismiss());
                dlg.tvOk.setOnClickListener(v -> {
                    // OK is guarded by ValidClick; the dialog stays open, and closing it is left
                    // to the caller or to dismissVerifyDlg.
                    if (ValidClick.canClick(dlg.tvOk.getId(), 1)) {
                        Pair<String, String> pair = checkImgVerifyCode(dlg.imgVerifyCode, dlg.edtVerifyCode, context);
                        // Null means checkImgVerifyCode has already shown a toast, so back is not
                        // called.
                        if (pair == null) {
                            return;
                        }
                        back.onResponse(pair);
                    }
                });
                // Simulates a tap on the image so the first captcha loads as soon as the dialog
                // opens; tapping it again fetches a new one.
                dlg.imgVerifyCode.performClick();
            }
        });
    }

    /**
     * Returns (captcha key from the image tag, trimmed typed code), or null after a toast when
     * either of them is empty.
     */
    private static Pair<String, String> checkImgVerifyCode(ImageView image, EditText edtText, AbstractActivity mContext) {
        String key = (String) image.getTag();
        if (!StringUtils.isNotEmptyAndNull(key)) {
            mContext.toast("请重新获取图片检验码");
            return null;
        }
        String verifyCode = edtText.getText().toString().trim();
        if (!StringUtils.isNotEmptyAndNull(verifyCode)) {
            mContext.toast("请先输入图片检验码");
            return null;
        }
        return new Pair<>(key, verifyCode);
    }

    /**
     * 隐私协议
     */
    public void showPrivacyDoc(View view, final String url, final String title) {
        // Each tap opens the document in WebViewActivity, subject to ValidClick for the view's id.
        view.setOnClickListener(v -> {
            if (ValidClick.canClick(v.getId(), 1)) {
                WebViewActivity.start(mContext, title, url);
            }
        });
    }

    /**
     * True while the SMS-code mode is active; bindLogin copies it into bCodeRadio and the two
     * radio click listeners keep it in step.
     */
    boolean isSms = true;

    public void bindLogin(final CompoundButton bCodeRadio, final CompoundButton bPassword, final EditText userPassword,
                          final View bEye, final View tvForgetPWS, final View tvBtn) {
        bCodeRadio.setOnClickListener(v -> {
            // Runs only when the SMS-code radio's checked state differs from isSms, that is, on an
            // actual switch into code mode.
            if (isSms != bCodeRadio.isChecked()) {
                userPassword.setText("");
                bEye.setSelected(false);
                // The eye is set unselected and then clicked, so its listener flips it to selected
                // and shows the code as plain text.
                bEye.performClick();
                bEye.setVisibility(View.GONE);
                tvForgetPWS.setVisibility(View.VISIBLE);
                tvBtn.setVisibility(View.VISIBLE);
                userPassword.setHint("请输入验证码");
            }
            isSms = bCodeRadio.isChecked();
        });
        bPassword.setOnClickListener(v -> {
            // This branch is also gated on bCodeRadio's state, so it runs when bCodeRadio's
            // checked state no longer matches isSms.
            if (isSms != bCodeRadio.isChecked()) {
                userPassword.setText("");
                bEye.setVisibility(View.VISIBLE);
                bEye.setSelected(true);
                // The reverse of the code-mode trace: selected true, then the click flips it to
                // false, so the password is masked.
                bEye.performClick();
                userPassword.setHint("请输入密码");
                tvForgetPWS.setVisibility(View.INVISIBLE);
                tvBtn.setVisibility(View.GONE);
            }
            isSms = !bPassword.isChecked();
        });
        //联系客户
        tvForgetPWS.setOnClickListener(v -> DialogUtil.dialog(mContext, R.layout.dialog_main_1, true, new AbstractActivity.OnShowViewListener() {
            @Override
            public void onShow(final DialogInterface di, View view) {
                TextView tv1 = view.findViewById(R.id.tv1);
                TextView tvContent = view.findViewById(R.id.tvContent);
                TextView btnCancel = view.findViewById(R.id.btnCancel);
                TextView btnOk = view.findViewById(R.id.btnOk);
                tv1.setText("联系客服");
                tvContent.setText("联系人：示例客服\n联系电话：" + "010000000000");
                btnCancel.setText("取消");
                btnOk.setText("拨打");
                btnCancel.setOnClickListener(v2 -> di.dismiss());
                btnOk.setOnClickListener(v1 -> {
                    di.dismiss();
                    PhoneUtil.callPhone("010000000000", mContext);
                });
            }
        }));
        //密码输入
        bEye.setOnClickListener(v -> {
            // Each tap toggles the selected state; selected shows the text as typed and unselected
            // masks it.
            boolean isSelected = !v.isSelected();
            v.setSelected(isSelected);
            if (isSelected) {
                //输入密码显示
                userPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //输入密码隐藏
                userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        // Syncs the radio with isSms; setChecked does not fire the click listeners, so neither
        // switch branch runs here.
        bCodeRadio.setChecked(isSms);
    }

    //重置手机号
    public void resetPhone(String phone) {
        // Does nothing before setGetCode has created the helper.
        if (helper != null) helper.resetPhone(phone);
    }

    /**
     * 通用
     * 倒计时
     *
     * @param phone
     * @param back
     */
    public void countDown(String phone, ModelCallBack<Void> back) {
        // Once a helper exists, both paths below make the same call, so countDown is always
        // forwarded to the helper with back and phone.
        if (helper == null) return;
        if (!helper.countDownOver(phone)) {
            helper.countDown("%ss", back, phone);
            return;
        }
        helper.countDown("%ss", back, phone);
    }

    /*------------------------------------获取以及倒计时 本地--------------------*/
    //设置获取验证码
    public void setGetCode(TextView tvGetCode, final EditText edtPhone, final ModelCallBack<Pair<String, String>> back) {
        // This variant checks the countdown first, validates the phone with no agreement box, and
        // forwards the captcha pair to back; it neither starts a countdown nor sends the SMS
        // itself.
        helper = new SmsHelper(tvGetCode, "获取验证码");
        tvGetCode.setOnClickListener(v -> {
            final String phone = edtPhone.getText().toString();
            if (!helper.countDownOver(phone)) {
                helper.countDown("%ss", null, phone);
                return;
            }
            if (!checkGetCode(edtPhone, null)) {
                return;
            }
            showImgVerifyCode(phone, mContext, new ModelCallBack<Pair<String, String>>() {

                @Override
                public void onResponse(Pair<String, String> data) {
                    // The countdown is checked again because it may have started while the captcha
                    // dialog was open; if it is still running, back is not called.
                    if (!helper.countDownOver(phone)) {
                        helper.countDown("%ss", null, phone);
                        return;
                    }
                    back.onResponse(data);
                }

                @Override
                public void onFail(ModelException e) {
                    back.onFail(e);
                }
            });
        });
    }

    /**
     * Does nothing if no captcha dialog has been opened yet.
     */
    public void dismissVerifyDlg() {
        if (verifyDlg != null) verifyDlg.dismiss();
    }

    /**
     * This variant validates the phone and agreement box first and then sends the SMS code itself
     * after the captcha, calling back only with the raw response for the MANAGER_USER client type.
     */
    public void setGetCode(TextView tvGetCode, final EditText edtPhone, final CheckBox cbBound, final ModelCallBack<String> back) {
        helper = new SmsHelper(tvGetCode, "获取验证码");
        tvGetCode.setOnClickListener(v -> {
            if (!checkGetCode(edtPhone, cbBound)) {
                return;
            }
            final String phone = edtPhone.getText().toString();
            showImgVerifyCode(phone, mContext, new ModelCallBack<Pair<String, String>>() {
                @Override
                public void onResponse(Pair<String, String> data) {
                    if (!helper.countDownOver(phone)) {
                        helper.countDown("重新发送验证码(%ss)", null, phone);
                        return;
                    }
                    // data.first is the captcha key and data.second is the code the user typed in
                    // the dialog.
                    BaseUserModel.smsLoginCode(phone, CLIENT_TYPE, data.first, data.second, new DataCallBack<Void>(mContext) {
                        @Override
                        public void onResponseRaw(String raw) {
                            super.onResponseRaw(raw);
                            // back receives the raw response text only for MANAGER_USER; for any
                            // other client type it is never called.
                            if (back != null && "MANAGER_USER".equals(CLIENT_TYPE)) {
                                back.onResponse(raw);
                            }
                        }

                        @Override
                        public void onResponse(Void data) {
                            super.onResponse(data);
                            // After a successful send the countdown starts, and its callback
                            // closes the captcha dialog.
                            helper.countDown("%ss", new DataCallBack<Void>() {
                                @Override
                                public void onResponse(Void data) {
                                    super.onResponse(data);
                                    dismissVerifyDlg();
                                }
                            }, phone);
                        }

                        @Override
                        public void onFail(ModelException e) {
                            // MANAGER_USER failures go through onFailNoToast; every other client
                            // type uses the default onFail handling.
                            if ("MANAGER_USER".equals(CLIENT_TYPE)) {
                                super.onFailNoToast(e);
                            } else {
                                super.onFail(e);
                            }
                        }
                    });
                }

                // A captcha failure is ignored here.
                @Override
                public void onFail(ModelException e) {
                }
            });
        });
    }

    /**
     * 按钮登录
     *
     * @param edtPhone
     * @param edtPWS
     * @param bCodeRadio
     * @param cbBound
     * @return
     */
    public boolean checkLogin(ClearEditText edtPhone, ClearEditText edtPWS, AppCompatRadioButton bCodeRadio, CheckBox cbBound) {
        // Checks run in order (phone, then password or code, then agreement), and the first
        // failure shows a toast and returns false. The phone rule here is only length 11 and a
        // leading "1", so "12345678901" passes, unlike checkGetCode, which uses
        // PhoneUtil.isMobileNum.
        String phone = edtPhone.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            mContext.toast("请输入手机号");
            return false;
        } else if (phone.length() != 11 || !phone.startsWith("1")) {
            mContext.toast("手机号格式错误");
            return false;
        }
        String pws = edtPWS.getEditableText().toString();
        if (TextUtils.isEmpty(pws)) {
            // The empty-field message follows the current mode: code when bCodeRadio is checked,
            // password otherwise.
            if (bCodeRadio.isChecked()) {
                mContext.toast("请输入验证码");
            } else {
                mContext.toast("请输入密码");
            }
            return false;
        }
        if (!cbBound.isChecked()) {
            mContext.toast("您需要先同意隐私协议");
            return false;
        }
        return true;
    }

    /**
     * 检测手机号码
     *
     * @param edtPhone
     * @return
     */
    public boolean checkGetCode(EditText edtPhone, CheckBox cbBound) {
        // Passing null for cbBound skips the agreement check, as the first setGetCode variant
        // does.
        String phone = edtPhone.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            mContext.toast("请输入手机号");
            return false;
        } else if (!PhoneUtil.isMobileNum(phone)) {
            mContext.toast("手机号格式错误");
            return false;
        }
        if (cbBound != null && !cbBound.isChecked()) {
            mContext.toast("您需要先同意隐私协议");
            return false;
        }
        return true;
    }

    public void showVersion(TextView tvVersion) {
        // Shows the version name that VersionModel reports for this context.
        tvVersion.setText(VersionModel.getVersionName(mContext));
    }
}
