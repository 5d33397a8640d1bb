/*
 * Binds a room by checking a face photo. The screen needs a NoBoundRoom stored under "data" in the
 * extras and closes at once without it. The OK button asks for camera permission, opens the camera
 * through a file provider, sends the captured Uri to IMGEditActivity, and passes the edited file
 * path to submit. submit calls RoomModel.roomPowerMove. Success opens RoomBindActivity with the
 * member id and masked phone and closes this screen; failure relabels the button so the user can
 * take another photo.
 */
package com.jalrivik.activity.room;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrivik.activity.databinding.ActivityCheckByFaceBinding;
import com.jalrivik.domain.bean.NoBoundRoom;
import com.jalrivik.domain.model.RoomModel;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ImageUtil;
import com.ixtaro.lib.toolslib.TextTool;
import com.ixtaro.lib.uilib.AbstractActivity;

import me.minetsh.imaging.IMGEditActivity;

/**
 * 房间绑定  -- 上传人脸
 */
public class CheckByFaceActivity extends BaseActivity {
    ActivityCheckByFaceBinding binding;
    NoBoundRoom data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCheckByFaceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            // Several callbacks below take a parameter also named data, so the room object is
            // reached there as CheckByFaceActivity.this.data.
            data = (NoBoundRoom) bun.getSerializable("data");
        }

        // Returning right after finish stops the listeners below from ever being set up with a
        // null room.
        if (data == null) {
            toast("参数异常，缺成员信息");
            finish();
            return;
        }

        String phone = data.desensitizationPhone;
        // formatStr colours the phone part of the message red.
        binding.tvContent.setText(TextTool.formatStr(String.format("为保证房间权限安全，需要上传%s用户的人脸照片进行身份核实", phone), phone, Color.RED));
        //去拍照
        binding.tvOk.setOnClickListener(v -> {
            PermissionModel.requestCamera(mContext, "拍照功能需要被授予摄像头权限", new DataCallBack<Void>() {
                @Override
                public void onResponse(Void data) {
                    super.onResponse(data);

                    // The authority is the package name plus ".user.fileprovider", and it must
                    // match a FileProvider declared for the app.
                    ImageUtil.openCamera(CheckByFaceActivity.this, getPackageName() + ".user.fileprovider", true, new AbstractActivity.OnActivityResultCallBack() {
                        @Override
                        public void onResultReturn(Intent data) {
                            // A null result intent is ignored without a message; a result with no
                            // Uri shows a toast.
                            if (data != null) {
                                Uri fileUri = data.getData();
                                if (fileUri == null) {
                                    toast("拍照失败");
                                    return;
                                }

                                Intent intent = new Intent(mContext, IMGEditActivity.class);
                                intent.putExtra("IMAGE_URI", fileUri);
                                intent.putExtra("EXTRA_IMAGE_MAX", 960);
                                go(intent, new AbstractActivity.OnActivityResultCallBack() {
                                    @Override
                                    public void onResultReturn(Intent data) {
                                        String path = data.getStringExtra("path");
                                        // The editor returns its file under "path"; a missing or
                                        // empty value shows a toast and nothing is uploaded.
                                        if (TextUtils.isEmpty(path)) {
                                            toast("图片路径缺失");
                                            return;
                                        }
                                        if (path != null) {
                                            submit(path);
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable t) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(Throwable t) {

                        }
                    });

                }
            });

        });
    }

    /**
     * 添加绑定，只传人脸
     */
    private void submit(String path) {
        if (TextUtils.isEmpty(path)) {
            toast("请拍照");
            return;
        }
        String memberId = "";
        // memberId is sent only when status is 2; for any other status it stays an empty string.
        if (data.status == 2) {
            memberId = data.memberId;
        }
        RoomModel.roomPowerMove(data.roomId, memberId, path, new DataCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                super.onResponse(data);

                Bundle bundle = new Bundle();
                // Forwards memberId for every status, even though the upload above sent it only
                // when status is 2.
                bundle.putString("memberId", CheckByFaceActivity.this.data.memberId);
                bundle.putString("phone", CheckByFaceActivity.this.data.desensitizationPhone);
                go(RoomBindActivity.class, bundle);
                finish();
            }

            @Override
            public void onFail(ModelException exp) {
                super.onFail(exp);
                // Failure only changes the button label; tapping it again runs the same
                // permission, camera and editor path.
                binding.tvOk.setText("重新拍摄");
            }
        });
    }
}
