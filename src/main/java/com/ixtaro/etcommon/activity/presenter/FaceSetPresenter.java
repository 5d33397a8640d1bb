/*
 * Runs a face-unlock settings screen: it keeps a paged list of door devices and the member's face
 * photo status, and it wires the buttons that enable or disable face opening, change the photo and
 * activate every device that is not yet activated. The constructor calls initView, which binds the
 * list's refresh and load-more callbacks, builds the empty view and sets the click handlers. It
 * then calls refreshView and makes the first loadDevs request. refreshView switches the controls
 * on FaceSetListener.isEnableFace and, when enabled, calls loadHead, whose PhotoBean result
 * decides whether the adapter and submit button may activate faces. The actual activation and the
 * enable flag are handed back to the FaceSetListener host.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.etcommon.GlideUtil;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.activity.AbstractListActivity;
import com.ixtaro.etcommon.activity.adapter.DoorFaceAdapter;
import com.ixtaro.etcommon.databinding.DialogSearchDevBinding;
import com.ixtaro.etcommon.databinding.FacesetActivityBinding;
import com.ixtaro.etcommon.domain.bean.FaceDev;
import com.ixtaro.etcommon.domain.bean.PhotoBean;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseRoomModel;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.Base64Util;
import com.ixtaro.lib.toolslib.ValidClick;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.minetsh.imaging.IMGEditActivity;

public class FaceSetPresenter {
    private final AbstractListActivity mContext;
    FacesetActivityBinding binding;
    DoorFaceAdapter adapter;
    /**
     * Holds every device loaded so far across pages; it is cleared only when a page-1 response
     * arrives, and the submit button filters it for unactivated devices.
     */
    final List<FaceDev> devs = new ArrayList<>();
    String searchTxt = "";
    /**
     * Next page to request; loadDevs sets it back to 1 on reset and moves it forward only while it
     * is below the server's totalPage.
     */
    int page = 1;
    final int pageSize = 15;
    /**
     * One-way flag: the search entry is shown once and is never hidden again by this class.
     */
    private boolean showSearch = false;
    String communityId;
    private final FaceSetListener faceSetListener;
    /**
     * Latest non-null status from loadHead; while it is null, submit and actFaceByBle refuse to
     * act.
     */
    PhotoBean photo;
    /**
     * Sent with each changeFace upload; it goes to 0 on success, rises by 1 on each failure, and
     * the 2300 "retake" choice lowers it by 2, floored at 0.
     */
    int failCount;
    boolean needBind;

    /**
     * initView runs inside the constructor, so the binding and listener must be usable here;
     * building the presenter starts network requests at once.
     */
    public FaceSetPresenter(FacesetActivityBinding binding, String communityId,boolean needBind, AbstractListActivity mContext, FaceSetListener faceSetListener) {
        this.binding = binding;
        this.communityId = communityId;
        this.mContext = mContext;
        this.faceSetListener = faceSetListener;
        this.needBind = needBind;
        initView();
    }

    void initView() {
        // The adapter gets a callback that reloads page 1 with loading shown, plus the current
        // enable state.
        adapter = new DoorFaceAdapter(mContext, this, () -> loadDevs(true, true), faceSetListener.isEnableFace());
        // The first Runnable handles pull-to-refresh and the second handles load-more. Refresh is
        // throttled through ValidClick keyed on the list's view id; when throttled, finishRefresh
        // stops the spinner so it does not hang.
        AbstractListActivity.bindGroupRecyclerview(mContext, binding.rcyList, adapter, new Runnable() {
            @Override
            public void run() {
                if (ValidClick.canClick(binding.rcyList.getId(), 1)) {
                    loadDevs(false, true);
                    refreshView();
                } else {
                    binding.rcyList.finishRefresh();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                loadDevs(false, false);
            }
        });
        binding.rcyList.setVisibleView(binding.btnSubmit);
        // Replaces any existing empty-state content with the custom layout inflated below.
        binding.rcyList.getEmpty().removeAllViews();
        View view = mContext.getLayoutInflater().inflate(R.layout.doorface_empty, null, false);
        binding.rcyList.getEmpty().addView(view);

        TextView view1 = view.findViewById(R.id.tvMsg1);
        TextView view2 = view.findViewById(R.id.tvMsg2);
        View view3 = view.findViewById(R.id.tvBind);
        view3.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        // The default empty state asks for room data and shows the hint and bind link; without
        // needBind, a generic message is shown and both are hidden.
        view1.setText("暂无房间数据");
        if(!needBind) {
            view1.setText("暂无数据");
            view3.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        view3.setOnClickListener(v -> faceSetListener.bindRoom());

        // Enabling needs the user to confirm in a dialog. After autoActivate(true) succeeds, the
        // host flag is set first so refreshView sees the new state, shows the photo controls and
        // calls loadHead.
        binding.tvEnableFace.setOnClickListener(v -> mContext.dialog("开启人脸开门功能即同意自动下发实名认证的人脸照片作为开门凭证，是否仍要开启?", "以后再说", null, "同意开启", new AbstractActivity.OnDialogClickListener() {
            @Override
            public void onClick(int i) {
                BaseRoomModel.autoActivate(faceSetListener.getMemberId(), true, new DataCallBack<Void>(mContext) {
                    @Override
                    public void onResponse(Void aVoid) {
                        super.onResponse(aVoid);
                        faceSetListener.setEnable(true);
                        refreshView();
                    }
                });
            }
        }));
        // Disabling also asks to confirm. On success it updates the flag, hides the photo controls
        // and reloads page 1 of the device list with a loading indicator.
        binding.tvDisableFace.setOnClickListener(v -> mContext.dialog("关闭人脸开门功能会导致您已经可以人脸开门的设备失效，是否仍要继续？", "取消", null, "确定", new AbstractActivity.OnDialogClickListener() {
            @Override
            public void onClick(int i) {
                BaseRoomModel.autoActivate(faceSetListener.getMemberId(), false, new DataCallBack<Void>(mContext) {
                    @Override
                    public void onResponse(Void aVoid) {
                        super.onResponse(aVoid);
                        faceSetListener.setEnable(false);
                        refreshView();
                        loadDevs(true, true);
                    }
                });
            }
        }));

        // Chained steps: the host's changeFace yields a string that is later passed to
        // selectImage. Camera permission is requested, then an image is picked and opened in
        // IMGEditActivity with a 960 limit, and the edited file's "path" extra is uploaded.
        binding.vChange.setOnClickListener(v -> faceSetListener.changeFace(new DataCallBack<String>() {
            @Override
            public void onResponse(String value) {
                super.onResponse(value);
                PermissionModel.requestCamera(mContext, "更换照片功能，需要申请摄像头和读取相册权限", new DataCallBack<Void>() {
                    @Override
                    public void onResponse(Void unused) {
                        super.onResponse(unused);
                        mContext.selectImage(value, true, new ModelCallBack<Uri>() {
                            @Override
                            public void onResponse(Uri value) {
                                // A null Uri from the picker stops the chain with a toast.
                                if (value == null) {
                                    mContext.toast("选择图片失败，没有路径");
                                    return;
                                }
                                Intent intent = new Intent(mContext, IMGEditActivity.class);
                                intent.putExtra("IMAGE_URI", value);
                                intent.putExtra("EXTRA_IMAGE_MAX", 960);
                                mContext.go(intent, new AbstractActivity.OnActivityResultCallBack() {
                                    @Override
                                    public void onResultReturn(Intent intent) {
                                        String path = intent.getStringExtra("path");
                                        // An edit result without a path is rejected before any
                                        // upload.
                                        if (TextUtils.isEmpty(path)) {
                                            mContext.toast("图片路径缺失");
                                            return;
                                        }
                                        uploadFace(path);
                                    }

                                    @Override
                                    public void onFail(Throwable e) {
                                        LogUtil.i(e.getMessage());
                                    }
                                });

                            }

                            @Override
                            public void onFail(ModelException e) {
                                LogUtil.i(e.getMessage());
                            }
                        });

                    }

                    @Override
                    public void onFail(ModelException e) {
                        // When the user cancels the permission request, the failure is dropped
                        // without a toast; other permission errors use the default failure
                        // handling.
                        if (e.errCode == PermissionModel.USER_CANCEL) {
                            super.onFailNoToast(e);
                            return;
                        }
                        super.onFail(e);

                    }
                });
            }
        }));


        binding.btnSubmit.setOnClickListener(v -> {
            // Submitting needs at least one loaded device and a loaded photo, then a confirmation
            // that the user is standing at a device.
            if (devs.size() == 0) {
                mContext.toast("没有需要激活的设备");
                return;
            }
            if (photo == null) {
                mContext.toast("没有照片");
                return;
            }
            mContext.dialog("一键开通功能需要在我们的门禁设备前完成，请确保您已经站在设备前", new AbstractActivity.OnDialogClickListener() {
                @Override
                public void onClick(int i) {
                    // Only devices with isAct false are sent to activateAll; if every loaded
                    // device is already active, a toast is shown instead. Devices on pages not
                    // loaded yet are not included.
                    List<FaceDev> list = new ArrayList<>();
                    for (FaceDev dev : devs) {
                        if (!dev.isAct()) {
                            list.add(dev);
                        }
                    }
                    if (list.size() == 0) {
                        mContext.toast("无未激活的设备");
                        return;
                    }
                    faceSetListener.activateAll(list, photo);
                }
            });
        });


        // The views are set before the first device request so the enable state is already
        // reflected while the list loads.
        refreshView();
        loadDevs(true, true);
    }


    /**
     * Converts the image at path to Base64 and uploads it with the current failCount. Success
     * refreshes both the device list and the photo status.
     */
    private void uploadFace(String path) {
        LogUtil.i("上传图片=" + path);
        BaseRoomModel.changeFace(faceSetListener.getMemberId(), Base64Util.imageToBase64(path), failCount, new DataCallBack<Void>(mContext) {
            @Override
            public void onResponse(Void v) {
                super.onResponse(v);
                failCount = 0;
                loadDevs(true, true);
                refreshView();
            }

            @Override
            public void onFail(ModelException e) {
                // The default toast is suppressed because each case below shows its own dialog.
                // failCount is raised before the error code is checked, so every branch sees the
                // raised value.
                super.onFailNoToast(e);
                failCount++;
                // Code 2320 means the photo went to manual review; only an informational dialog is
                // shown.
                if (e.errCode == 2320) {
                    mContext.dialog("人脸照片已提交人工审核，请耐心等待");
                    return;
                }
                if (e.errCode == 2300) {
                    // Code 2300 offers either a retake or a manual review. Retake example:
                    // failCount 0 goes to 1 on this failure, then 1 − 2 = −1, floored to 0, and
                    // the change-photo flow runs again. Manual review re-sends the same path with
                    // the raised count.
                    mContext.dialog("您拍摄的照片和身份不一致，请重新拍摄", "重新拍摄", new AbstractActivity.OnDialogClickListener() {
                        @Override
                        public void onClick(int i) {
                            failCount -= 2;
                            failCount = Math.max(failCount, 0);
                            binding.vChange.performClick();
                        }
                    }, "人工审核", new AbstractActivity.OnDialogClickListener() {
                        @Override
                        public void onClick(int i) {
                            uploadFace(path);
                        }
                    });
                    return;
                }
                if (e.errCode == 2304) {
                    // Code 2304 offers only to go back or retake.
                    mContext.dialog("您拍摄的照片和身份不一致，请重新拍摄", "返回", null, "重新拍摄", new AbstractActivity.OnDialogClickListener() {
                        @Override
                        public void onClick(int i) {
                            binding.vChange.performClick();
                        }
                    });
                    return;
                }
                // Any other code shows the server message with a retake option.
                mContext.dialog(e.getMessage(), "返回", null, "重新拍摄", new AbstractActivity.OnDialogClickListener() {
                    @Override
                    public void onClick(int i) {
                        binding.vChange.performClick();
                    }
                });

            }
        });

    }

    /**
     * When face opening is disabled, this turns off the submit button and the adapter's face
     * actions, resets the blurred background and hides the reminder. When it is enabled, those
     * controls are left for loadHead to set from the photo status.
     */
    private void refreshView() {
        if (faceSetListener.isEnableFace()) {
            binding.tvEnableFace.setVisibility(View.GONE);
            binding.imgFace.setVisibility(View.VISIBLE);
            binding.tv1.setVisibility(View.VISIBLE);
            binding.vChange.setVisibility(View.VISIBLE);
            binding.tvDisableFace.setVisibility(View.VISIBLE);
            loadHead();
        } else {
            binding.tvEnableFace.setVisibility(View.VISIBLE);
            binding.imgFace.setVisibility(View.GONE);

            binding.btnSubmit.setEnabled(false);
            adapter.enableFace(false);
            binding.tv1.setVisibility(View.GONE);
            binding.vChange.setVisibility(View.GONE);
            binding.tvDisableFace.setVisibility(View.GONE);
            binding.llFace.setImageResource(R.drawable.faceset_sha_1);
            binding.gpRemind.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the member's photo status for this community. A null result shows a toast and leaves
     * photo unchanged.
     */
    void loadHead() {
        BaseRoomModel.getPhotoStatus(communityId, faceSetListener.getMemberId(), new DataCallBack<PhotoBean>() {
            @Override
            public void onResponse(PhotoBean data) {
                super.onResponse(data);
                if (data == null) {
                    mContext.toast("查询人脸照片状态为空");
                    return;
                }
                photo = data;
                //显示头像
                if (faceSetListener.isEnableFace() && StringUtils.isNotEmptyAndNull(data.memberFaceUrl)) {
                    GlideUtil.showImage(data.memberFaceUrl, binding.imgFace, R.mipmap.doorface_ic_1, mContext, new ModelCallBack<Void>() {
                        @Override
                        public void onResponse(Void value) {
                            GlideUtil.dimImg(mContext, data.memberFaceUrl, binding.llFace, R.drawable.faceset_sha_1);
                        }

                        @Override
                        public void onFail(ModelException e) {

                        }
                    });
                }
                // Examine status 1 first enables face actions. faceStatus then refines this: 1
                // hides the reminder, 2 shows the pending-review notice and the photo under review
                // but keeps actions enabled, and 3 shows the unclear-photo notice and disables
                // them again. Any other faceStatus keeps actions enabled and leaves the reminder
                // as it was.
                if (data.faceExamineStatus == 1) {
                    adapter.enableFace(true);
                    binding.btnSubmit.setEnabled(true);
                    switch (data.faceStatus) {
                        case 1:
                            binding.gpRemind.setVisibility(View.GONE);
                            break;
                        case 2:
                            binding.gpRemind.setVisibility(View.VISIBLE);
                            binding.tvRemind.setText("当前人脸已经在等待自动开通中，需要审核3-5个工作日，如想立刻体验人脸开门请点击下方按钮手动开通");
                            if (StringUtils.isNotEmptyAndNull(data.auditingFace)) {
                                GlideUtil.showImage(data.auditingFace, binding.imgCheck, R.mipmap.doorface_ic_1, mContext);
                            }
                            break;
                        case 3:
                            binding.gpRemind.setVisibility(View.VISIBLE);
                            binding.tvRemind.setText("当前人脸照片不清晰或存在多余人脸，需要更换正常的照片才能使用该功能");
                            if (StringUtils.isNotEmptyAndNull(data.auditingFace)) {
                                GlideUtil.showImage(data.auditingFace, binding.imgCheck, R.mipmap.doorface_ic_1, mContext);
                            }
                            binding.btnSubmit.setEnabled(false);
                            adapter.enableFace(false);
                            break;
                    }

                    return;
                }
                //审核
                if (data.faceExamineStatus == 2) {
                    binding.gpRemind.setVisibility(View.VISIBLE);
                    binding.tvRemind.setText("当前人脸照片还在审核中，需要审核通过后才能使用该功能");
                    adapter.enableFace(false);
                    binding.btnSubmit.setEnabled(false);
                } else if (data.faceExamineStatus == 3) {
                    binding.gpRemind.setVisibility(View.VISIBLE);
                    binding.tvRemind.setText(String.format("更换人脸审核失败，需要重新提交人脸照片，失败原因：%s", data.reason));
                    adapter.enableFace(false);
                    binding.btnSubmit.setEnabled(false);
                }
            }
        });
    }


    /**
     * Implemented by the host screen, which owns the enable flag and member id and carries out
     * photo changes, activation and room binding.
     */
    public interface FaceSetListener {

        boolean isEnableFace();

        String getMemberId();

        void setEnable(boolean enable);

        void changeFace(ModelCallBack<String> back);

        void actFaceByBle(FaceDev dev,PhotoBean photoBean);
        void activateAll(List<FaceDev> devs, PhotoBean photoBean);

        void bindRoom();
    }


    /**
     * Copies the varargs into a list. A null or empty set fails the callback with no request, and
     * the message depends on pending; otherwise the request goes to BaseRoomModel.actFace for this
     * community and member.
     */
    public void actFace(ModelCallBack<Void> back, boolean pending, String... listFaces) {
        List<String> list = new ArrayList<>();
        if (listFaces != null && listFaces.length != 0) {
            Collections.addAll(list, listFaces);
        }
        if (list.size() == 0) {
            back.onFail(new ModelException(pending ? "无待激活设备" : "无已激活设备"));
            return;
        }
        BaseRoomModel.actFace(communityId, faceSetListener.getMemberId(), pending, list, back);
    }


    /**
     * Per-device activation, forwarded with the loaded photo; without a photo it only shows a
     * toast.
     */
    public void actFaceByBle(FaceDev dev) {
        if (photo != null) {
            faceSetListener.actFaceByBle(dev, photo);
        } else {
            mContext.toast("没有获取到照片");
        }

    }


    /**
     * reset restarts from page 1. The activity is passed to DataCallBack only when showLoading is
     * true; otherwise null is passed.
     */
    public void loadDevs(boolean showLoading, boolean reset) {
        if (reset) {
            page = 1;
        }
        BaseRoomModel.FaceDev(communityId, faceSetListener.getMemberId(), page, pageSize, searchTxt, new DataCallBack<ServerListResult<FaceDev>>(showLoading ? mContext : null) {
            @Override
            public void onResponse(ServerListResult<FaceDev> result) {
                super.onResponse(result);
                // The list is cleared when the response arrives, not when the request is sent, so
                // the old items stay visible until a new first page comes back.
                if (page == 1) {
                    devs.clear();
                }
                if (result != null) {
                    if (result.records != null && !result.records.isEmpty()) {
                        devs.addAll(result.records);
                    }
                    // Example: with totalPage 3, a response for page 1 leaves more data and moves
                    // page to 2; a response for page 3 marks no more data and leaves page at 3.
                    binding.rcyList.setNoMoreData(page >= result.totalPage);
                    if (page < result.totalPage) {
                        page++;
                    }
                    // The search entry appears once the server reports at least 10 devices in
                    // total.
                    if (result.totalSize >= 10 && !showSearch) {
                        showSearch = true;
                        binding.tvSearch.setVisibility(View.VISIBLE);
                    }
                }
                adapter.replaceAll(devs);
                // The search listener is attached only once, checked with hasOnClickListeners, so
                // repeated loads do not re-register it. The dialog is filled with the current
                // searchTxt, and confirming saves the new text and reloads from page 1.
                if (!binding.tvSearch.hasOnClickListeners()) {
                    binding.tvSearch.setOnClickListener(v -> {
                        DialogUtil.dialog(mContext, R.layout.dialog_search_dev, false, new AbstractActivity.OnShowViewListener() {
                            @Override
                            public void onShow(DialogInterface di, View root) {
                                // This local binding hides the screen's binding field inside the
                                // dialog callback.
                                DialogSearchDevBinding binding = DialogSearchDevBinding.bind(root);
                                binding.tvCancel.setOnClickListener(v -> di.dismiss());
                                binding.edtSearch.setText(searchTxt);
                                binding.tvOk.setOnClickListener(v -> {
                                    di.dismiss();
                                    searchTxt = binding.edtSearch.getText().toString();
                                    loadDevs(true, true);
                                });
                            }
                        });
                    });
                }
            }
        });
    }


}
