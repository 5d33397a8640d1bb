/*
 * Login screen with two modes, SMS code and password. The mode is the checked state of tvSmsLogin,
 * and the presenter wires the mode toggle, keyboard layout, code button and version label.
 * Pressing login validates through presenter.checkLogin, then calls UserModel.smsLogin or pwdLogin
 * for the current mode. SMS login goes to LoginNextActivity when the returned user still needs a
 * password; otherwise login opens MainActivity and closes this screen. Extras from the launching
 * intent can show a logged-in-elsewhere notice, and presenter.onDestroy is called when the
 * activity is destroyed.
 */
package com.jalrivik.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrivik.activity.MainActivity;
import com.jalrivik.activity.databinding.LoginActivitBinding;
import com.jalrivik.activity.set.SetServerActivity;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.LoginPresenter;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ValidClick;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.DialogUtil;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {
    private LoginActivitBinding binding;
    LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginActivitBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        presenter = new LoginPresenter(this, "USER");
        presenter.bindKeyBoard(binding.vTop, binding.llBtn, binding.llBody);
        // Switching between modes is handled inside bindLogin. The click handler below only reads
        // tvSmsLogin.isChecked() to pick the request.
        presenter.bindLogin(binding.tvSmsLogin, binding.tvPwdLogin, binding.edtPwd, binding.imgShow, binding.btnSmsHelp, binding.btnGetCode);

        // 获取验证码
        presenter.setGetCode(binding.btnGetCode, binding.edtAccount, binding.ckbAgree, null);


        //登录
        binding.btnLogin.setOnClickListener(v -> {
            // Login goes ahead only when checkLogin returns true. It is given the mode tab and the
            // agreement box along with both inputs.
            if (presenter.checkLogin(binding.edtAccount, binding.edtPwd, binding.tvSmsLogin, binding.ckbAgree)) {
                String account = binding.edtAccount.getEditableText().toString();
                // The same edtPwd text is sent as the second argument to both smsLogin and
                // pwdLogin, whichever mode is active.
                String psw = binding.edtPwd.getEditableText().toString();
                if (binding.tvSmsLogin.isChecked()) {
                    UserModel.smsLogin(mContext, account, psw, new DataCallBack<LoginUser>(mContext) {
                        @Override
                        public void onResponse(LoginUser data) {
                            super.onResponse(data);
                            // A null user leaves the screen unchanged.
                            if (data != null) {
                                //后台返回true时，跳转到设置密码的界面
                                if (data.needPassword) {
                                    Bundle bundle = new Bundle();
                                    // LoginNextActivity reads these extras under the same
                                    // "account" and "nickName" keys.
                                    bundle.putString("account", account);
                                    bundle.putString("nickName", data.nickName);
                                    // This branch does not call finish, so going back from the
                                    // password step returns here.
                                    go(LoginNextActivity.class, bundle);
                                } else {
                                    //登录成功跳转
                                    go(MainActivity.class);
                                    finish();
                                }
                            }
                        }
                    });
                } else {
                    UserModel.pwdLogin(mContext, account, psw, new DataCallBack<LoginUser>(mContext) {
                        @Override
                        public void onResponse(LoginUser data) {
                            super.onResponse(data);
                            //登录成功跳转
                            go(MainActivity.class);
                            finish();
                        }

                        @Override
                        public void onFail(ModelException exp) {
                            super.onFail(exp);
                            // After the base failure handling, error code 2014 switches the screen
                            // to SMS mode by clicking the tvSmsLogin tab.
                            if (exp.errCode == 2014) {
                                binding.tvSmsLogin.performClick();
                            }
                        }
                    });
                }
            }
        });


        //隐私政策
        binding.btnDoc.setOnClickListener(v -> {
            // The policy opens only when ValidClick.canClick allows this view id.
            if (ValidClick.canClick(v.getId(), 1)) {
                UserModel.privacyPolicy(this);
            }
        });

        binding.img1.setOnClickListener(v -> {
            if (ValidClick.canClick(v.getId(), 3, 5)) {
                // The click record for this view is reset before the dialog opens.
                ValidClick.resetClick(v.getId());

                DialogUtil.inputDialog(mContext, "输入密码", 2, new DataCallBack<String>() {
                    @Override
                    public void onResponse(String data) {
                        super.onResponse(data);
                        // Only an exact match of the entered text opens SetServerActivity. Both
                        // result callbacks are empty, so nothing happens when it returns.
                        if ("123321".equals(data)) {
                            go(SetServerActivity.class, new AbstractActivity.OnActivityResultCallBack() {
                                @Override
                                public void onResultReturn(Intent data) {

                                }

                                @Override
                                public void onFail(Throwable t) {

                                }
                            });
                        } else {
                            toast("密码错误");
                        }
                    }
                });
            }
        });

        presenter.showVersion(binding.tvVersion);

        // Runs last, so the notice dialog appears over a screen that is already fully wired.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.onDestroy();
    }

    private void initData() {
        boolean isOtherLogin = getIntent().getBooleanExtra("isOtherLogin", false);
        String alertMsg = getIntent().getStringExtra("isOtherLoginTip");
        // A missing or empty tip falls back to the default message.
        if (TextUtils.isEmpty(alertMsg)) {
            alertMsg = "您的账户在别处登录";
        }

        if (isOtherLogin) {
            // The dialog depends only on the boolean flag; a tip without the flag shows nothing.
            dialog(alertMsg, "确定", null);
        }
    }
}
