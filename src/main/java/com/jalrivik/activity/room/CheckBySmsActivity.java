/*
 * Binds a room by SMS code. Like the face screen, it needs a NoBoundRoom under "data", but if it
 * is missing it only logs before closing. The code button either restarts the visible countdown
 * while one is still running for the phone, or shows an image verification dialog. The dialog's
 * key and code go with roomId, and memberId when status is 2, to pullRoomPowerStart, and the
 * countdown starts after that. The code from six single boxes goes to pullRoomPowerComplete, and
 * success opens RoomBindActivity. A help link switches to the face screen with the same extras.
 */
package com.jalrivik.activity.room;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.widget.EditText;

import com.jalrivik.activity.databinding.ActivityCheckBySmsBinding;
import com.jalrivik.domain.bean.NoBoundRoom;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.LoginPresenter;
import com.ixtaro.etcommon.activity.presenter.SmsHelper;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.BaseUserApi;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.toolslib.TextTool;
import com.ixtaro.lib.uilib.AbstractActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 房间绑定  -- 短信验证
 */
public class CheckBySmsActivity extends BaseActivity {
    ActivityCheckBySmsBinding binding;
    NoBoundRoom data;
    LoginPresenter presenter;
    SmsHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCheckBySmsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            data = (NoBoundRoom) bun.getSerializable("data");
        }

        if (data == null) {
            LogUtil.i("参数异常，成员信息缺");
            finish();
            return;
        }

        presenter = new LoginPresenter(this, "USER");


        String phone = data.desensitizationPhone;
        binding.tvContent.setText(TextTool.formatStr(String.format("我们已向%s发送验证码短信，请查看短信并输入验证码", phone), phone, Color.parseColor("#008AFE")));

        // SmsHelper drives btnGetCode's label, using "获取验证码" as the plain button text.
        helper = new SmsHelper(binding.btnGetCode, "获取验证码");
        binding.btnGetCode.setOnClickListener(v -> {
            // While countDownOver(phone) is false, only the countdown display is run again and no
            // request is sent.
            if (!helper.countDownOver(phone)) {
                helper.countDown("重新发送验证码(%s)", null);
                return;
            }
            // In the returned pair, first is sent as imageVerifyKey and second as imageVerifyCode.
            presenter.showImgVerifyCode(phone, this, new DataCallBack<Pair<String, String>>() {
                @Override
                public void onResponse(Pair<String, String> data) {
                    super.onResponse(data);
                    Map<String, String> params = new HashMap<>();
                    // CheckBySmsActivity.this.data is needed because the callback's own data
                    // parameter is the pair.
                    if (CheckBySmsActivity.this.data.status == 2) {
                        params.put("memberId", CheckBySmsActivity.this.data.memberId);
                    }
                    params.put("roomId", CheckBySmsActivity.this.data.roomId);
                    params.put("imageVerifyCode", data.second);
                    params.put("imageVerifyKey", data.first);

                    // The work happens in convert: it starts the countdown and returns null, since
                    // no value is used afterwards.
                    RetrofitUtil.getAPI(BaseUserApi.class).pullRoomPowerStart(params).enqueue(new CommonCallback<Object, Object>(new DataCallBack(mContext)) {
                        @Override
                        public Object convert(Object data) {
                            helper.countDown("重新发送验证码(%s)", new DataCallBack<Void>() {
                                @Override
                                public void onResponse(Void data) {
                                    super.onResponse(data);
                                    // The verification dialog is closed from the countdown
                                    // callback, the same way as on the member-creation screen.
                                    presenter.dismissVerifyDlg();
                                }
                            });
                            return null;
                        }
                    });
                }
            });
        });
        // Must come after setOnClickListener, so that opening the screen sends the first code
        // request at once.
        binding.btnGetCode.performClick();


        binding.tvOk.setOnClickListener(v -> {
            // Boxes are joined in order, and empty ones add nothing. Only an all-empty result is
            // rejected here; for example, if only edt1 holds 1 and edt2 holds 2, the code sent is
            // "12".
            String code = binding.edt1.getEditableText().toString() + binding.edt2.getEditableText().toString() +
                    binding.edt3.getEditableText().toString() + binding.edt4.getEditableText().toString() +
                    binding.edt5.getEditableText().toString() + binding.edt6.getEditableText().toString();
            if (TextUtils.isEmpty(code)) {
                toast("请输入验证码");
                return;
            }
            // memberId is required here for every status, even though it is added to the request
            // only when status is 2.
            if (TextUtils.isEmpty(data.memberId)) {
                toast("参数错误：缺成员id");
                return;
            }
            Map<String, String> params = new HashMap<>();
            if (data.status == 2) {
                params.put("memberId", data.memberId);
            }
            params.put("roomId", data.roomId);
            params.put("verifyCode", code);

            RetrofitUtil.getAPI(BaseUserApi.class).pullRoomPowerComplete(params).enqueue(new CommonCallback<Object, Object>(new DataCallBack(mContext)) {
                @Override
                public Object convert(Object data) {
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", CheckBySmsActivity.this.data.memberId);
                    bundle.putString("phone", CheckBySmsActivity.this.data.desensitizationPhone);
                    // Unlike the face screen, this success path does not call finish, so this
                    // screen stays on the back stack.
                    go(RoomBindActivity.class, bundle);

                    return null;
                }
            });

        });

        binding.tvHelp.setOnClickListener(v -> {
            dialog("是否需要使用人脸识别进行验证？", "取消", null, "人脸验证", new AbstractActivity.OnDialogClickListener() {
                @Override
                public void onClick(int type) {
                    // The face screen gets the same extras bundle, so it finds the room under
                    // "data". This screen closes after starting it.
                    go(CheckByFaceActivity.class, bun);
                    finish();
                }
            });
        });

        // Each box is given its left and right neighbours. edt1's left is itself and edt6's right
        // is itself, so focus stays put at either end.
        setEditTest(binding.edt1, binding.edt1, binding.edt2);
        setEditTest(binding.edt2, binding.edt1, binding.edt3);
        setEditTest(binding.edt3, binding.edt2, binding.edt4);
        setEditTest(binding.edt4, binding.edt3, binding.edt5);
        setEditTest(binding.edt5, binding.edt4, binding.edt6);
        setEditTest(binding.edt6, binding.edt5, binding.edt6);
    }


    void setEditTest(EditText edit, EditText left, EditText right) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text moves focus to the right box and puts the caret at the end; an empty
                // box moves focus left. For example, typing 5 into edt3 focuses edt4, and clearing
                // edt3 focuses edt2.
                if (s.length() >= 1) {
                    right.requestFocus();
                    edit.setSelection(s.length());
                } else {
                    left.requestFocus();
                }
            }
        });
    }
}
