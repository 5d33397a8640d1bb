/*
 * Runs the face check for one member as a chain of asynchronous steps: the camera permission, then
 * the SDK parameters from the server, then the cloud face SDK. Each step starts only from the
 * success callback of the step before it. A passed SDK check is not the final answer. Its order
 * number goes to checkResult, which asks the server for the verdict off the UI thread and opens
 * AuthOkActivity only when no error was collected. The member comes from parameter.memberId, which
 * the AbstractAuth parent holds.
 */
package com.jalrivik.activity.auth;

import android.Manifest;
import android.os.Bundle;

import com.jalrivik.activity.databinding.ActivityFaceStartBinding;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.ixtaro.etcommon.domain.bean.AuthParam;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.http.ServerResponse;
import com.ixtaro.etcommon.domain.model.AuthModel;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ThreadPool;
import com.ixtaro.lib.toolslib.ValidClick;

import java.io.IOException;

import retrofit2.Response;

/**
 * Face verification step after the ID card was read: the cloud face SDK compares the live face
 * with the card, then the server is asked for the verdict of that order. When the face check fails
 * the user may retry or ask for a manual review (AuthManualActivity).
 */
public class FaceStartActivity extends AbstractAuth {
    ActivityFaceStartBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFaceStartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.topBar.getCentreView().setText("人脸识别");
        binding.tv1.setText("请确保光线充足");
        binding.tv11.setText("避免逆光或过暗的环境");
        binding.tv2.setText("请正对手机");
        binding.tv21.setText("摘下帽子和眼镜，按提示完成动作");
        binding.btnSubmit.setText("开始人脸识别");
        // start() runs only when ValidClick.canClick accepts this click for the button's id.
        binding.btnSubmit.setOnClickListener(view -> {
            if (ValidClick.canClick(view.getId(), 1)) {
                start();
            }
        });
    }

    private void start() {
        PermissionModel.request(mContext, "人脸识别需要申请摄像头权限", new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void unused) {
                // Reached only after the camera permission was granted. A refused request ends in
                // onFail below and goes no further.
                AuthModel.faceParameter(mContext, parameter.memberId, new DataCallBack<AuthParam>(mContext) {
                    @Override
                    public void onResponse(AuthParam data) {
                        super.onResponse(data);
                        // Without parameters the SDK cannot be opened, so the flow stops here with
                        // a toast, and the user can press the button again.
                        if (data == null) {
                            toast("获取的sdk参数为空");
                            return;
                        }
                        // data is captured so that its orderNo, the order this SDK run verifies,
                        // can be passed to the server check after the SDK succeeds.
                        AuthModel.openCloudFaceService(mContext, parameter.memberId, data, new ModelCallBack<WbFaceVerifyResult>() {
                            @Override
                            public void onResponse(WbFaceVerifyResult result) {
                                // A null result is treated like a failed comparison and offers the
                                // same retry or manual-review dialog.
                                if (result != null && result.isSuccess()) {
                                    checkResult(data.orderNo);
                                } else {
                                    // Retry, or hand the verification to a person (manual review).
                                    dialog("人脸核验未通过，可以重新识别，或提交人工审核", "重新识别", null,
                                            "人工审核", type -> next(AuthManualActivity.class));
                                }
                            }

                            @Override
                            public void onFail(ModelException e) {
                                // An SDK error, unlike a failed comparison, only shows its message
                                // with no dialog. The start button stays usable for another
                                // attempt.
                                toast(e.getMessage());
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(ModelException e) {
                // errCode 100 means the user declined; nothing more to say.
                if (PermissionModel.USER_CANCEL != e.errCode) {
                    toast(e.getMessage());
                }
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * getFaceResult blocks, so it runs on a pool thread; the verdict is handled on the UI thread.
     */
    private void checkResult(String orderNo) {
        ThreadPool.get().submit(() -> {
            // Stays null unless a step below sets it. The UI step treats null as success.
            String error = null;
            try {
                Response<ServerResponse<Object>> response = AuthModel.getFaceResult(orderNo);
                ServerResponse<Object> body = response.body();
                if (body == null) {
                    // Example: HTTP 502 with message "Bad Gateway" gives "502Bad Gateway" followed
                    // by the suffix. The int and the strings are joined with no separator.
                    error = response.code() + response.message() + "后台返回异常";
                } else if (!body.isSuccess()) {
                    error = body.Message;
                }
            } catch (IOException e) {
                // Only IOException is caught here, and the exception's own text is replaced by a
                // fixed connection message.
                error = "服务器连接失败，请稍后重试";
            }
            // Copied into a final local because the lambda cannot capture error, which is assigned
            // more than once.
            final String msg = error;
            runOnUiThread(() -> {
                // The user may have left while the request ran. In that case neither a new screen
                // nor a toast is shown.
                if (isFinishing()) {
                    return;
                }
                if (msg == null) {
                    next(AuthOkActivity.class);
                    // Finishing removes this screen, so going back from the success page does not
                    // return to the face check.
                    finish();
                } else {
                    toast(msg);
                }
            });
        });
    }
}
