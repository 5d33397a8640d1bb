/*
 * Confirmation step after the ID card scan. It shows the recognised name and card number, and lets
 * the user edit the name, including inserting the separator character from tvDian. On submit it
 * checks the name, then asks AuthModel for the OCR result with the order number saved by the start
 * screen. The repair flow goes straight to the success screen, and the normal flow goes on to face
 * verification. Back is blocked, and a finish event for the flow closes the screen.
 */
package com.jalrivik.activity.auth;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jalrivik.activity.databinding.AuthResultActivityBinding;
import com.jalrivik.domain.model.MemberModel;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.domain.bean.EncryptRealName;
import com.ixtaro.etcommon.domain.bean.OcrBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.AuthModel;
import com.ixtaro.etcommon.domain.model.EventNotify;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthResultActivity extends AbstractAuth {
    AuthResultActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=AuthResultActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Registered here and unregistered in onDestroy so that the finish events of the flow
        // reach onEvent.
        EventBus.getDefault().register(this);
        binding.topBar.getBackView().setVisibility(View.GONE);

        // A missing parameter or auth result throws here; the toast is shown and setup stops,
        // leaving the submit and finish buttons without listeners.
        try {
            binding.etUsername.setText(parameter.getAuthResult().name);
            binding.etIdcard.setText(parameter.getAuthResult().cardNum);
        } catch (NullPointerException e) {
            toast("参数不正确" + e.getMessage());
            return;
        }

        // The separator button stays disabled until the name field first gets focus. After that it
        // inserts its own text at the cursor.
        binding.tvDian.setEnabled(false);
        binding.tvDian.setOnClickListener((view)->{
            binding.etUsername.getEditableText().insert(binding.etUsername.getSelectionStart(), binding.tvDian.getText().toString());
        });
        binding.etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    binding.tvDian.setEnabled(true);
                }
            }
        });

        binding.btnSubmit.setOnClickListener((view)->{
            String name=binding.etUsername.getText().toString();
            // An empty or one-character name is rejected; for example "A" fails and "AB" passes
            // this check.
            if (StringUtils.isEmpty(name) || name.length() == 1) {
                toast("请确认姓名是否正确");
                return;
            }

            // authParam is set by AuthStartActivity before it navigates here. Without it the click
            // does nothing.
            if (null != parameter&& null != parameter.authParam) {
                if(parameter.isRepair()){
                    // In repair mode the returned real-name data, if any, is saved before moving
                    // on to AuthOkActivity.
                    AuthModel.increaseOcr(parameter.authParam.orderNo, name,new DataCallBack<EncryptRealName>(mContext){
                        @Override
                        public void onResponse(EncryptRealName encryptRealName) {
                            super.onResponse(encryptRealName);
                            if(null!=encryptRealName){
                                MemberModel.saveRealNameInfo(mContext,encryptRealName);
                            }
                            next(AuthOkActivity.class);
                        }
                    });
                }else {
                    // The OCR result itself is not used here; the success response only moves the
                    // flow on to face verification.
                    AuthModel.getOcrResult(parameter.authParam.orderNo, name, new DataCallBack<OcrBean>(mContext){
                        @Override
                        public void onResponse(OcrBean ocr) {
                            super.onResponse(ocr);
                            next(FaceStartActivity.class);
                        }
                    });
                }
            }
        });
        binding.btnFinish.setOnClickListener((view)->{
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(Bundle bundle){
        // Reacts only to finish events tagged with AuthStartActivity's class.
        if (EventNotify.isFinish(AuthStartActivity.class,bundle)){
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key, which consumes it; other keys return false without
        // calling super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
