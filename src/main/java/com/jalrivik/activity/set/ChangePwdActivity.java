/*
 * Hosts PasswordPresenter's change-password form on the inflated layout and releases the presenter
 * in onDestroy.
 */
package com.jalrivik.activity.set;

import android.os.Bundle;

import com.jalrivik.activity.BaseActivity;
import com.jalrivik.activity.databinding.ChangePwdActivityBinding;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.activity.presenter.PasswordPresenter;

/**
 * Changes the password with the old one; "forgot" leads to the SMS reset screen.
 */
public class ChangePwdActivity extends BaseActivity {
    PasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangePwdActivityBinding binding = ChangePwdActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.topBar.getCentreView().setText("修改密码");
        // The lambda is the presenter's forgot-password action and opens ResetPwdActivity.
        presenter = new PasswordPresenter(this, UserModel.CLIENT_TYPE, () -> go(ResetPwdActivity.class));
        presenter.bindChangePwd(binding.getRoot());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because presenter is assigned only late in onCreate.
        if (presenter != null) {
            presenter.release();
        }
    }
}
