/*
 * First step of ID card verification. A tap asks for the camera permission and fetches OCR SDK
 * settings for the member. It then runs the card scan through AuthModel.startOcrDemo. A successful
 * scan stores the SDK settings and the result on the shared parameter, then moves to
 * AuthResultActivity with it. The screen closes itself when a finish event tagged with its own
 * class arrives.
 */
package com.jalrivik.activity.auth;

import android.Manifest;
import android.os.Bundle;
import android.widget.Toast;

import com.jalrivik.activity.databinding.AuthStartActivityBinding;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.ixtaro.etcommon.domain.bean.AuthParam;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.AuthModel;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ValidClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthStartActivity extends AbstractAuth {
    AuthStartActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=AuthStartActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        EventBus.getDefault().register(this);

        binding.btnSubmit.setOnClickListener((view)->{
            // ValidClick.canClick is given the button id and 1, so repeated taps are filtered
            // before any request starts.
            if(ValidClick.canClick(view.getId(),1)){
                PermissionModel.request(mContext, "实名认证功能需要申请摄像头权限", new ModelCallBack<Void>() {
                                    @Override
                                    public void onResponse(Void unused) {
                                        // parameter.memberId is read without a null check;
                                        // AbstractAuth's onResume closes the screen earlier when
                                        // the parameter is missing.
                                        AuthModel.ocrParameter(mContext, parameter.memberId, new DataCallBack<AuthParam>(mContext){
                                            @Override
                                            public void onResponse(AuthParam data) {
                                                super.onResponse(data);

                                                // A null settings object from the server stops the
                                                // flow with a toast, before the scan starts.
                                                if (null == data) {
                                                    toast("获取的sdk参数为空");
                                                    return;
                                                }

                                                AuthModel.startOcrDemo(mContext,parameter.memberId, data, new ModelCallBack<EXIDCardResult>() {
                                                    @Override
                                                    public void onResponse(EXIDCardResult result) {
                                                        if (result != null) {
                                                            // Both values are written onto the parameter before
                                                            // next so they are serialized into the extras for
                                                            // AuthResultActivity, which reads the name, card
                                                            // number and order number from them.
                                                            parameter.authParam=data;
                                                            parameter.setAuthResult(result);
                                                            next(AuthResultActivity.class);
                                                        } else {
                                                            toast("识别失败");
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(ModelException e) {
                                                        // Uses a long Toast directly instead of toast(), so
                                                        // scan errors stay on screen longer.
                                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(ModelException e) {
                                        // Failures with the USER_CANCEL code stay silent; any
                                        // other permission failure shows its message.
                                        if (PermissionModel.USER_CANCEL != e.errCode) {
                                            toast(e.getMessage());
                                        }
                                    }
                                },
                        Manifest.permission.CAMERA);
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(Bundle bundle){
        // The same finish event also closes the type and result screens; AuthOkActivity sends it
        // when verification succeeds.
        if (EventNotify.isFinish(AuthStartActivity.class,bundle)){
            finish();
        }
    }
}
