/*
 * Shows the current LoginUser on every resume and lets the nickname be changed through
 * InputActivity. A changed, non-blank nickname is sent trimmed to UserModel.updateUser. On
 * success, showUser redraws the screen from UserModel.currentUser. With no signed-in user, the
 * screen opens login and closes itself.
 */
package com.jalrivik.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrivik.activity.BaseActivity;
import com.jalrivik.activity.InputActivity;
import com.jalrivik.activity.databinding.SetMyActivityBinding;
import com.jalrivik.activity.login.LoginActivity;
import com.jalrivik.domain.model.MemberModel;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.GlideUtil;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's profile; the nickname can be edited, the other fields are shown as the
 * server last returned them.
 */
public class SetMyActivity extends BaseActivity {
    SetMyActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SetMyActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.topBar.getCentreView().setText("我的信息");
        // Address, city, QR code and the last row have no data behind them in this app.
        binding.relativeAddress.setVisibility(View.GONE);
        binding.textAddress.setVisibility(View.GONE);
        binding.relativeCity.setVisibility(View.GONE);
        binding.textCity.setVisibility(View.GONE);
        binding.relativeSs.setVisibility(View.GONE);
        binding.textSs.setVisibility(View.GONE);
        binding.relativeEwm.setVisibility(View.GONE);

        // Both the row and its value text open the same editor.
        binding.relativeName.setOnClickListener(v -> editName());
        binding.textName.setOnClickListener(v -> editName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume keeps the screen current after returning from other screens,
        // including the nickname editor.
        showUser();
    }

    private void showUser() {
        LoginUser user = UserModel.currentUser(mContext);
        // No signed-in user: login opens and this screen finishes, so nothing below runs with a
        // null user.
        if (user == null) {
            go(LoginActivity.class);
            finish();
            return;
        }
        GlideUtil.showCircleImage(user.getHeadPic(), binding.imageviewHead, R.mipmap.ic_user_2, mContext);
        binding.textName.setText(user.nickName);
        // String.valueOf turns etId into text before it reaches setText.
        binding.textEtnum.setText(String.valueOf(user.etId));
        binding.tvBirthday.setText(user.userBirthday);
        // Cleared first so that a previous value is not shown while getSexStr answers. The answer
        // is applied only if the screen is not finishing.
        binding.textSex.setText("");
        MemberModel.getSexStr(user.sex, new ModelCallBack<String>() {
            @Override
            public void onResponse(String sex) {
                if (!isFinishing()) {
                    binding.textSex.setText(sex);
                }
            }

            @Override
            public void onFail(ModelException e) {
            }
        });
    }

    private void editName() {
        // A null user makes the tap do nothing.
        LoginUser user = UserModel.currentUser(mContext);
        if (user == null) {
            return;
        }
        Intent intent = new Intent(mContext, InputActivity.class);
        intent.putExtra("text", user.nickName);
        go(intent, new OnActivityResultCallBack() {
            @Override
            public void onResultReturn(Intent data) {
                // A missing result Intent counts as empty input.
                String nickName = data != null ? data.getStringExtra("input") : null;
                // Whitespace-only input such as "   " is rejected just like empty input.
                if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(nickName.trim())) {
                    toast("请输入昵称");
                    return;
                }
                // Compared untrimmed: " Tom" against a stored "Tom" is not equal, so it is sent
                // and saved as "Tom".
                if (nickName.equals(user.nickName)) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("nickName", nickName.trim());
                UserModel.updateUser(mContext, map, new DataCallBack<LoginUser>(mContext) {
                    @Override
                    public void onResponse(LoginUser loginUser) {
                        super.onResponse(loginUser);
                        toast("修改成功");
                        // Redraws every field from UserModel.currentUser rather than from
                        // loginUser.
                        showUser();
                    }
                });
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }
}
