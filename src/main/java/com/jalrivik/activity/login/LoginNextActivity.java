/*
 * Second login step, reached when SMS login reports that the account still needs a password. It
 * reads account and nickName from the extras and passes them to LoginNextPresenter together with a
 * UiListener. When the presenter calls onUpdatePwd, the listener logs in by password and, on
 * success, opens MainActivity and closes this screen.
 */
package com.jalrivik.activity.login;

import android.os.Bundle;

import com.jalrivik.activity.MainActivity;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.LoginNextPresenter;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelException;

/**
 * 密码登录界面
 */
public class LoginNextActivity extends BaseActivity {

    LoginNextPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = "";
        String nickName = "";
        // With no bundle, or a missing key, the presenter gets empty strings rather than null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            account = bundle.getString("account", "");
            nickName = bundle.getString("nickName", "");
        }
        presenter = new LoginNextPresenter(this,
                new LoginNextPresenter.UiListener() {
                    @Override
                    public void onUpdatePwd(String account, String password) {
                        UserModel.pwdLogin(mContext, account, password, new DataCallBack<LoginUser>() {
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
                                // On failure the base handler runs and the message is logged; the
                                // screen stays open.
                                LogUtil.i("密码登录失败：" + exp.getMessage());
                            }
                        });
                    }
                },
                account, nickName);
    }
}
