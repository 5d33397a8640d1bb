/*
 * Drives a two-row login screen. Row 0 holds the account and password/code inputs and the buttons.
 * Row 1 is an empty spacer whose height the owner sets through onInput when the soft keyboard
 * opens or closes, which also hides the top spacer. Each bind re-attaches all listeners; the
 * SMS-or-password mode lives in a field so it survives rebinding. After layout, row 0 records a
 * screen Y for the owner to read through getInputY.
 */
package com.jalrivik.adapter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.jalrivik.activity.MainActivity;
import com.jalrivik.activity.databinding.LoginAdapterBinding;
import com.jalrivik.activity.login.AbstractAuthCode;
import com.jalrivik.activity.login.LoginNextActivity;
import com.jalrivik.activity.set.SetServerActivity;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.PhoneUtil;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ValidClick;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class LoginAdapter extends CommonAdapter<Object> {
    /**
     * Height in pixels given to the spacer row; set by onInput.
     */
    private int height = 0;
    private boolean isPop = false;
    int edtPwdY = 0;
    private final AbstractAuthCode act;

    public LoginAdapter(AbstractAuthCode act) {
        super(act, R.layout.login_adapter, new ArrayList<>());
        this.act = act;
        // The two placeholder items only fix the row count at two; their values are never read.
        mDatas.add(1);
        mDatas.add(1);
    }


    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        LoginAdapterBinding binding = LoginAdapterBinding.bind(holder.getConvertView());
        binding.clInput.setVisibility(View.GONE);
        binding.llBtn.setVisibility(View.GONE);
        binding.vBottom.setVisibility(View.GONE);
        binding.vTop.setVisibility(View.GONE);
        if (position == 0) {
            binding.clInput.setVisibility(View.VISIBLE);
            binding.llBtn.setVisibility(View.VISIBLE);
            binding.vTop.setVisibility(View.VISIBLE);
            binding.vBottom.setVisibility(View.VISIBLE);
            // Posted so the location and height are measured after layout; measured during bind
            // they would still be zero. The stored value is the top spacer's screen Y plus the
            // button bar's height.
            binding.btnSmsHelp.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    binding.vTop.getLocationOnScreen(location);
                    LogUtil.i("键盘" + location[1]);
                    edtPwdY = location[1];
                    edtPwdY += binding.llBtn.getHeight();
                }
            });


            // Hides the top spacer while the keyboard is up, so the input area sits higher.
            binding.vTop.setVisibility(isPop ? View.GONE : View.VISIBLE);
        } else {
            // Any row but the first becomes the spacer, full width and as tall as the last onInput
            // height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            binding.getRoot().setLayoutParams(layoutParams);
        }
        initViewEvent(binding);
    }


    public int getInputY() {
        return edtPwdY;
    }

    public void onInput(float height, boolean isPop) {
        // Rounds to the nearest pixel: 300.4 becomes 300 and 300.5 becomes 301.
        this.height = (int) (height + 0.5f);
        this.isPop = isPop;
        notifyDataSetChanged();
    }

    boolean isSms = true;//是否验证码
    /**
     * Holds the code button of the row bound last, returned by btnGetCode().
     */
    TextView btnGetCode;

    void initViewEvent(LoginAdapterBinding binding) {
        btnGetCode = binding.btnGetCode;
        binding.getRoot().setOnClickListener(v -> KeyboardUtils.hideSoftInput(act));
        binding.tvSmsLogin.setOnClickListener(v -> {
            // The mode switches only when the checked state differs from the stored mode, so
            // tapping the current mode again leaves the input alone.
            if (isSms != binding.tvSmsLogin.isChecked()) {
                //点击了短信验证
                binding.edtPwd.setText("");
                // Clearing the selection and then clicking toggles the eye to selected, which
                // shows the code as plain text, and then the eye is hidden.
                binding.imgShow.setSelected(false);
                binding.imgShow.performClick();
                binding.imgShow.setVisibility(View.GONE);
                binding.gpSmsTag.setVisibility(View.VISIBLE);
                binding.btnSmsHelp.setVisibility(View.VISIBLE);
                binding.edtPwd.setHint("请输入验证码");
            }
            isSms = binding.tvSmsLogin.isChecked();

        });
        binding.tvPwdLogin.setOnClickListener(v -> {
            if (isSms != binding.tvSmsLogin.isChecked()) {
                binding.edtPwd.setText("");
                binding.imgShow.setVisibility(View.VISIBLE);
                // The opposite of the SMS switch: starting selected, the click toggles it off, so
                // the password is masked again.
                binding.imgShow.setSelected(true);
                binding.imgShow.performClick();
                binding.gpSmsTag.setVisibility(View.GONE);
                binding.edtPwd.setHint("请输入密码");
                binding.btnSmsHelp.setVisibility(View.INVISIBLE);
            }
            isSms = !binding.tvPwdLogin.isChecked();
        });
        binding.btnGetCode.setOnClickListener(v -> {
            String account = binding.edtAccount.getEditableText().toString();
            if (TextUtils.isEmpty(account)) {
                act.toast("请输入手机号");
                return;
            }
            // A number must be exactly 11 characters and start with "1"; for example "13800000000"
            // passes, while a 10-character or "2…" number is rejected.
            if (account.length() != 11 || !account.startsWith("1")) {
                act.toast("手机号格式错误");
                return;
            }
            if (!binding.ckbAgree.isChecked()) {
                act.toast("您需要先同意隐私协议");
                return;
            }
            // The label is saved before the countdown changes it, so a failed request can put it
            // back.
            String temp = binding.btnGetCode.getText().toString();
            if (ValidClick.canClick(v.getId(), 60)) {
                act.countDown(binding.btnGetCode, 60);
                //获取验证码
                UserModel.smsLoginCode(account, null, null, null, new DataCallBack<Void>() {
                    @Override
                    public void onFail(ModelException e) {
                        super.onFail(e);
                        binding.btnGetCode.setText(temp);
                        binding.btnGetCode.setTag(0);
                        // Resetting the click guard lets the user ask again at once instead of
                        // waiting out the 60-second guard.
                        ValidClick.resetClick(binding.btnGetCode.getId());
                    }
                });
            }
        });

        binding.btnLogin.setOnClickListener(v -> {
            String account = binding.edtAccount.getEditableText().toString();
            if (TextUtils.isEmpty(account)) {
                act.toast("请输入手机号");
                return;
            }
            if (account.length() != 11 || !account.startsWith("1")) {
                act.toast("手机号格式错误");
                return;
            }
            String pwd = binding.edtPwd.getEditableText().toString();
            if (TextUtils.isEmpty(pwd)) {
                // The missing-input message follows the mode: a code in SMS mode, a password
                // otherwise.
                if (binding.tvSmsLogin.isChecked()) {
                    act.toast("请输入验证码");
                } else {
                    act.toast("请输入密码");
                }
                return;
            }
            if (!binding.ckbAgree.isChecked()) {
                act.toast("您需要先同意隐私协议");
                return;
            }
            if (binding.tvSmsLogin.isChecked()) {
                UserModel.smsLogin(mContext, account, pwd, new DataCallBack<LoginUser>(mContext) {
                    @Override
                    public void onResponse(LoginUser loginUser) {
                        super.onResponse(loginUser);
                        // Nothing happens on a null user. An account that still needs a password
                        // goes to the next login step, carrying the account number; any other
                        // account goes to the main screen and this one closes.
                        if (loginUser != null) {
                            if (loginUser.needPassword) {
                                //需要设置密码
                                Bundle bundle = new Bundle();
                                bundle.putString("account", account);
                                act.go(LoginNextActivity.class, bundle);

                            } else {
                                act.go(MainActivity.class);
                                act.finish();
                            }
                        }
                    }

                    @Override
                    public void onFail(ModelException e) {
                        // Shows the error text as a toast instead of calling the base failure
                        // handler.
                        act.toast(e.getMessage());
                    }
                });
            } else {
                // Password login goes straight to the main screen on any response; failures are
                // left to the base callback.
                UserModel.pwdLogin(mContext, account, pwd, new DataCallBack<LoginUser>(mContext) {
                    @Override
                    public void onResponse(LoginUser loginUser) {
                        super.onResponse(loginUser);
                        act.go(MainActivity.class);
                        act.finish();
                    }

                });
            }

        });

        //客服
        binding.btnSmsHelp.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("联系客服");
            builder.setMessage("联系电话：" + "075500000000");
            builder.setPositiveButton("立即呼叫", (dialog, which) -> {
                PhoneUtil.callPhone("075500000000", mContext);
                dialog.dismiss();
            });
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.create().show();
        });

        //是否显示密码
        binding.imgShow.setOnClickListener(v -> {
            // Each click flips the selection: selected shows the text in plain form, unselected
            // masks it.
            boolean isSelect = !v.isSelected();
            v.setSelected(isSelect);
            if (isSelect) {
                binding.edtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                binding.edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        binding.btnDoc.setOnClickListener(v -> {
            if (ValidClick.canClick(v.getId(), 1)) {
                UserModel.privacyPolicy(act);
            }
        });
        // Runs after the listeners are attached; setChecked does not fire click listeners, so the
        // mode handlers above are not re-run here.
        binding.tvSmsLogin.setChecked(isSms);
        binding.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ValidClick.canClick(v.getId(), 3, 5)) {
                    act.go(SetServerActivity.class);
                }
            }
        });
    }

    public TextView btnGetCode() {
        return btnGetCode;
    }
}
