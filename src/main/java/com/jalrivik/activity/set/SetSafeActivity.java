package com.jalrivik.activity.set;

import android.os.Bundle;

import com.jalrivik.activity.BaseActivity;
import com.jalrivik.activity.databinding.SetSafeActivityBinding;
import com.jalrivik.activity.login.LoginActivity;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.BaseApplication;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.model.ModelException;

/**
 * Account safety: shows the bound phone and the ET number, opens the password change and deletes
 * the account.
 */
public class SetSafeActivity extends BaseActivity {
    SetSafeActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SetSafeActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.topBar.getCentreView().setText("账号与安全");
        LoginUser user = UserModel.currentUser(mContext);
        // Without a signed-in user the screen hands over to login and closes before any field is
        // read.
        if (user == null) {
            go(LoginActivity.class);
            finish();
            return;
        }
        binding.tvPhone.setText(user.account);
        binding.tvEtId.setText(String.valueOf(user.etId));
        binding.relativePsw.setOnClickListener(v -> go(ChangePwdActivity.class));
        binding.btnDel.setText("注销账号");
        // delAccount runs only from the confirming button of the dialog.
        binding.btnDel.setOnClickListener(v -> dialog("注销后账号的房屋、成员、门卡和人脸数据将被清除且无法恢复，确定注销吗？",
                which -> UserModel.delAccount(mContext, new DataCallBack<Void>(mContext) {
                    @Override
                    public void onResponse(Void data) {
                        super.onResponse(data);
                        // Success and failure both end in toLogin, so the user is always taken out
                        // of the deleted account.
                        toLogin();
                    }

                    @Override
                    public void onFail(ModelException e) {
                        super.onFail(e);
                        // The local account is removed whatever the server answered.
                        toLogin();
                    }
                })));
    }

    /**
     * The account is gone: every screen of it closes (settings and home below this one), and login
     * opens.
     */
    private void toLogin() {
        // Login is started after exit(), so it is not among the screens that exit() closes.
        BaseApplication.exit();
        go(LoginActivity.class);
    }
}
