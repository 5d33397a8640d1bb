/*
 * Creates a member from a phone number, SMS code and nickname. Tapping tvCode goes through
 * LoginPresenter, which returns a pair of strings. Those strings and the phone are sent to
 * UserModel.smsMemberCode. A successful send starts the presenter's countdown for that phone, and
 * a failed send calls resetPhone instead. The nickname box starts with a random default.
 * Submitting checks the phone, nickname and code locally, then MemberModel.memberAuthCode returns
 * the new member id, which starts identity verification, sends a member-list refresh and closes
 * the screen.
 */
package com.jalrivik.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;

import com.jalrivik.activity.MemberActivity;
import com.jalrivik.activity.auth.AuthTypeActivity;
import com.jalrivik.activity.databinding.AuthCodeActivityBinding;
import com.jalrivik.domain.model.MemberModel;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.LoginPresenter;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.model.ModelException;

import java.util.Locale;
import java.util.Random;

/**
 * 输入手机号和验证码创建成员
 */
public class AuthCodeActivity extends BaseActivity {
    AuthCodeActivityBinding binding;
    LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AuthCodeActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Must be created before initViewEvent, because the code-button callbacks and the
        // countdown all call into it.
        presenter = new LoginPresenter(this, "USER");
        initViewEvent();
    }


    private void initViewEvent() {
        // 发送验证码
        presenter.setGetCode(binding.tvCode, binding.etPhone, new DataCallBack<Pair<String, String>>() {
            @Override
            public void onResponse(Pair<String, String> data) {
                super.onResponse(data);
                // The phone is read from the input box when the pair arrives, so the send, the
                // countdown and any reset all use what the box holds at that moment.
                String phone = binding.etPhone.getText().toString();

                UserModel.smsMemberCode(phone, data.first, data.second, new DataCallBack<Void>(mContext) {
                    @Override
                    public void onFail(ModelException exp) {
                        super.onFail(exp);
                        // Only a failed send reaches resetPhone; a successful one goes to
                        // countDown, so the two never run for the same request.
                        presenter.resetPhone(phone);
                    }

                    @Override
                    public void onResponse(Void data) {
                        super.onResponse(data);

                        // The countdown starts only after the server has accepted the SMS request,
                        // and its callback closes the verification dialog the presenter opened.
                        presenter.countDown(phone, new DataCallBack<Void>() {
                            @Override
                            public void onResponse(Void data) {
                                super.onResponse(data);
                                presenter.dismissVerifyDlg();
                            }
                        });
                    }
                });
            }
        });

        // The default is filled only when the box is empty, so text already there is never
        // overwritten.
        if (TextUtils.isEmpty(binding.edtNick.getText().toString())) {
            Random rd = new Random();
            // nextInt(999) returns 0 to 998, so num is 1 to 999, and %03d pads it: for example 7
            // becomes "小石头007".
            int num = rd.nextInt(999) + 1;
            binding.edtNick.setText(String.format(Locale.getDefault(), "小石头%03d", num));
        }

        // This listener is added after the default setText, so filling the default does not show
        // tvAlert. The first real edit shows it, and nothing here hides it again.
        binding.edtNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                binding.tvAlert.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //提交
        binding.btnSubmit.setOnClickListener(v -> {
            if (TextUtils.isEmpty(binding.etPhone.getText().toString())) {
                toast("请输入手机号");
                return;
            }
            String phone = binding.etPhone.getText().toString();
            // Only the length and the first character are checked here, so a value must be exactly
            // 11 characters and begin with "1".
            if (phone.length() != 11 || !phone.startsWith("1")) {
                toast("手机号格式错误");
                return;
            }

            String nick = binding.edtNick.getText().toString();
            if (!StringUtils.isNotEmptyAndNull(nick)) {
                toast("请输入昵称");
                return;
            }

            String authCode = binding.etCode.getText().toString();
            if (TextUtils.isEmpty(authCode)) {
                toast("请输入验证码");
                return;
            }
            // The checks run in the order phone, nickname, code, and the user sees the toast for
            // the first one that fails.
            MemberModel.memberAuthCode(phone, authCode, nick, new DataCallBack<Long>(mContext) {
                @Override
                public void onResponse(Long data) {
                    super.onResponse(data);
                    // A null id ends the flow with a toast, and the screen stays open.
                    if (data == null) {
                        toast("未返回成员id");
                        return;
                    }
                    //身份认证
                    AuthTypeActivity.memberAuth(AuthCodeActivity.this, String.valueOf(data), phone, nick);
                    //通知更新成员列表
                    notifyMemberRefresh();
                    // Closes only after both the verification screen and the refresh notice have
                    // been started.
                    finish();
                }
            });
        });
    }


    //通知更新成员列表
    private void notifyMemberRefresh() {
        // The event names this class as the sender and MemberActivity as the target.
        EventNotify.refresh(this.getClass().getName(), MemberActivity.class);
    }
}
