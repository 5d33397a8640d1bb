/*
 * Lets the user pick their community building by scanning nearby Bluetooth lock devices. On
 * creation, guideUser checks the location service, then runtime permissions, then the Bluetooth
 * switch, showing guide text and an action button for whichever is missing. Once all checks pass,
 * it clicks the top bar's right view, which runs a background scan. The MAC addresses found are
 * sent to CommunityModel.communityList, and the matching buildings are listed with each device's
 * distance. onNoData switches the submit button between confirming the selected building through
 * the presenter and opening manual selection, and the locker's connection is closed when the
 * activity is destroyed.
 */
package com.jalrivik.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrivik.activity.databinding.CommunityScanActivityBinding;
import com.jalrivik.activity.presenter.CommunitySelectPresenter;
import com.jalrivik.adapter.CommunityScanAdapter;
import com.jalrivik.domain.bean.CommunityBuilding;
import com.jalrivik.domain.model.CommunityModel;
import com.jalrivik.domain.model.UserModel;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.XXPermissions;
import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.bledev.sync.locker.SyncECLocker;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.DialogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommunityScanActivity extends AbstractBleActivity {
    /**
     * Passed as the duration argument to locker.scanAll on every scan.
     */
    int SCAN_TIME = 3000;
    CommunityScanActivityBinding binding;
    CommunityScanAdapter adapter;
    CommunitySelectPresenter presenter;
    /**
     * Created in onCreate, used by every scan, and disconnected in onDestroy, so its lifetime
     * matches the activity.
     */
    SyncECLocker locker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CommunityScanActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        presenter = new CommunitySelectPresenter(this);
        locker = new SyncECLocker(this);
        adapter = new CommunityScanAdapter(this);
        binding.rcyList.setAdapter(adapter);
        binding.rcyList.setLayoutManager(new LinearLayoutManager(mContext));
        binding.rcyList.setEmptyView(binding.empty);
        binding.rcyList.setVisibleView(binding.btnSubmit);
        // The top bar's right view is the single scan trigger. guideUser and the scan-failure
        // retry both call performClick on it, so every scan goes through this same Bluetooth
        // permission request first.
        binding.topBar.getRightView().setOnClickListener(v -> PermissionModel.requestBle(this, "使用蓝牙功能扫描周边小石科技门锁设备，需要被授予位置、蓝牙权限", new DataCallBack<Void>() {
            @Override
            public void onResponse(Void aVoid) {
                super.onResponse(aVoid);
                DialogUtil.showLoadingDialog(mContext);
                // scanAll blocks for the whole scan period, so it runs on a worker thread, and
                // each view update is posted back with runOnUiThread.
                new Thread(() -> {
                    try {
                        List<IxtaRoBleDevice> result = locker.scanAll(SCAN_TIME);
                        // A null or empty result is shown as no data, with manual selection
                        // offered.
                        if (result != null) {
                            if(result.size()>0){
                                runOnUiThread(() -> loadData(result));
                            } else {
                                runOnUiThread(() -> onNoData(true));
                            }
                        } else {
                            runOnUiThread(() -> onNoData(true));
                        }
                    } catch (ModelException e) {
                        runOnUiThread(() -> {
                            onNoData(true);
                            // The retry action passed to the failure handler clicks the scan
                            // trigger again, repeating the permission request and the scan.
                            onScanLockerFail(e, () -> binding.topBar.getRightView().performClick());
                        });
                    } finally {
                        // Runs on success, on empty results and on ModelException alike, so the
                        // loading dialog opened before the thread started is always dismissed.
                        runOnUiThread(DialogUtil::dismissDialog);
                    }
                }).start();
            }
        }));
        guideUser();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Bluetooth connection held by the locker for this screen.
        locker.disConnect();
    }

    /**
     * The checks run in a fixed order: location service, then permissions (only on Android M and
     * above), then the Bluetooth switch. Each missing step shows its guide and rebinds tvOpenBle's
     * click. When the user returns from a settings screen, guideUser runs again from the top, so a
     * step that is fixed out of order is still rechecked.
     */
    private void guideUser() {
        // The final stage, reached only after permissions are settled. It is invoked directly with
        // a null argument, and its onFail is left empty because nothing here calls it.
        ModelCallBack hasBlePermission = new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void aVoid) {
                boolean isOpen;
                try {
                    isOpen = SyncBleModel.isOpenBle(mContext);
                } catch (ModelException e) {
                    binding.tvContent.setText(e.getMessage());
                    binding.tvGuideStep.setText("");
                    binding.tvOpenBle.setVisibility(View.GONE);
                    return;
                }
                if (isOpen) {
                    // With Bluetooth already on, the first scan starts automatically without a
                    // tap.
                    binding.topBar.getRightView().performClick();
                } else {
                    binding.tvContent.setText("请先打开蓝牙开关");
                    binding.tvGuideStep.setText("进入系统【设置】> 在【搜索系统设置项】输入框内填写“蓝牙”，搜索结果内找到蓝牙并“打开蓝牙开关”");
                    binding.tvOpenBle.setVisibility(View.VISIBLE);
                    binding.tvOpenBle.setOnClickListener(v -> {
                        Intent intent = SyncBleModel.openBle(mContext);
                        go(intent, new AbstractActivity.AbstractActivityResultCallBack() {
                            @Override
                            public void onResultReturn(Intent data, int requestCode) {
                                super.onResultReturn(data, requestCode);
                                guideUser();
                            }

                            @Override
                            public void onFail(Throwable ex) {
                                super.onFail(ex);
                                // Only a SecurityException produces a toast; any other failure
                                // just goes to the base handler.
                                if(ex instanceof SecurityException){
                                    toast("无权限跳转系统设置");
                                }
                            }
                        });
                    });
                }
            }

            @Override
            public void onFail(ModelException e) {
            }
        };
        if (!SyncBleModel.isOpenLocService(CommunityScanActivity.this)) {
            binding.tvContent.setText("请先开启定位服务");
            binding.tvGuideStep.setText("进入系统【设置】> 在【搜索系统设置项】输入框内填写“位置信息”，搜索结果内找到位置信息并“开启位置服务”");
            binding.tvOpenBle.setVisibility(View.VISIBLE);
            binding.tvOpenBle.setOnClickListener(v -> {
                Intent intent = SyncBleModel.openGps(mContext);
                // openGps can return null. In that case the user is asked to turn on location
                // manually, and no screen is launched.
                if(intent==null){
                    toast("打开位置服务失败，请手动在系统【设置】中打开位置服务");
                }else{
                    go(intent, new AbstractActivityResultCallBack(){
                        @Override
                        public void onResultReturn(Intent data, int requestCode) {
                            super.onResultReturn(data, requestCode);
                            guideUser();
                        }
                    });
                }
            });
        } else {
            // Below Android M there are no runtime permissions, so the flow goes straight to the
            // Bluetooth check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                hasBlePermission.onResponse(null);
            } else {
                String[] permission = PermissionModel.needPermission("ble");
                // A null or empty array means nothing needs requesting, handled by the else branch
                // below.
                if (permission != null && permission.length > 0) {
                    XXPermissions.with(this)
                            .permission(permission)
                            .unchecked()
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // all is true only when every requested permission was
                                    // granted. On a partial grant, the declined set is the
                                    // requested permissions minus the granted ones. For example,
                                    // if A and B are requested and only A is granted, the declined
                                    // set is just B.
                                    if (all) {
                                        hasBlePermission.onResponse(null);
                                    } else {
                                        Set<String> declinePermissions = new HashSet<>();
                                        for (String p : permission) {
                                            if (!permissions.contains(p)) {
                                                declinePermissions.add(p);
                                            }
                                        }
                                        String permissionDesc = PermissionModel.permissionDesc(declinePermissions);
                                        binding.tvContent.setText(String.format("本功能需要(%s)权限", permissionDesc));
                                        binding.tvGuideStep.setText("进入系统【设置】 > 应用管理 > 小石开门 > 权限管理，授予所需权限");
                                        binding.tvOpenBle.setVisibility(View.VISIBLE);
                                        binding.tvOpenBle.setOnClickListener(v -> {
                                            // Opens the system permission page for the full
                                            // requested array. Granting there resumes at the
                                            // Bluetooth check instead of restarting guideUser.
                                            XXPermissions.startPermissionActivity(CommunityScanActivity.this, permission, new OnPermissionPageCallback() {
                                                @Override
                                                public void onGranted() {
                                                    hasBlePermission.onResponse(null);
                                                }

                                                @Override
                                                public void onDenied() {
                                                    toast("授权失败");
                                                }
                                            });
                                        });
                                    }
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    // Here the denied permissions arrive directly, so they are
                                    // described as given, with the same guide and retry button as
                                    // a partial grant.
                                    String permissionDesc = PermissionModel.permissionDesc(new HashSet<>(permissions));
                                    binding.tvContent.setText(String.format("本功能需要(%s)权限", permissionDesc));
                                    binding.tvGuideStep.setText("进入系统【设置】 > 应用管理 > 小石开门 > 权限管理，授予所需权限");
                                    binding.tvOpenBle.setVisibility(View.VISIBLE);
                                    binding.tvOpenBle.setOnClickListener(v -> {
                                        XXPermissions.startPermissionActivity(CommunityScanActivity.this, permission, new OnPermissionPageCallback() {
                                            @Override
                                            public void onGranted() {
                                                hasBlePermission.onResponse(null);
                                            }

                                            @Override
                                            public void onDenied() {
                                                toast("授权失败");
                                            }
                                        });
                                    });
                                }
                            });
                } else {
                    hasBlePermission.onResponse(null);
                }
            }
        }
    }

    /**
     * true clears the list and makes the submit button open manual selection, finishing this
     * screen. false makes it confirm the selected building. Each call replaces the button's
     * previous listener.
     */
    void onNoData(boolean isNoData) {
        if (isNoData) {
            adapter.replaceAll(null);
            binding.btnSubmit.setText("手动选择");
            binding.btnSubmit.setOnClickListener(v -> {
                go(CommunitySelectActivity.class);
                finish();
            });
        } else {
            binding.btnSubmit.setText("确定");
            binding.btnSubmit.setOnClickListener(v -> {
                CommunityBuilding select = adapter.getSelected();
                if (select == null) {
                    // With nothing selected, a non-empty list asks the user to pick a building,
                    // while an empty one suggests scanning again.
                    if(adapter.getDatas().size()>0){
                        toast("请先选择楼栋");
                    }else {
                        toast("重新扫描获取楼栋信息");
                    }
                } else {
                    LoginUser loginUser = UserModel.currentUser(this);
                    // Without a logged-in user, the confirm tap does nothing.
                    if (loginUser != null) {
                        presenter.selectEvent(loginUser.memberId, select, loginUser.userPhone);
                    }
                }
            });
        }
    }

    void loadData(List<IxtaRoBleDevice> dev) {
        // The set removes duplicate addresses, so each MAC is sent to the lookup once.
        Set<String> macSet = new HashSet<>();
        for (IxtaRoBleDevice d : dev) {
            macSet.add(d.dev.getAddress());
        }
        CommunityModel.communityList(macSet,new DataCallBack<List<CommunityBuilding>>(mContext){
            @Override
            public void onResponse(List<CommunityBuilding> o) {
                super.onResponse(o);
                // A null or empty building list is treated the same as a scan with no devices.
                if(o!=null&&o.size()>0){
                    if(dev!=null&&dev.size()>0){
                        // Each building takes its distance from the first scanned device whose
                        // address equals its macCode as an exact string. A building with a null
                        // macCode, or with no matching device, keeps whatever distance it already
                        // had.
                        for (CommunityBuilding item : o) {
                            for (IxtaRoBleDevice ixtaRoBleDevice : dev) {
                                if(item.macCode!=null&&item.macCode.equals(ixtaRoBleDevice.dev.getAddress())){
                                    item.distance = ixtaRoBleDevice.distance;
                                    break;
                                }
                            }
                        }
                    }
                    adapter.replaceAll(o);
                    // Called after replaceAll so the confirm button works against the newly loaded
                    // list.
                    onNoData(false);
                }else {
                    onNoData(true);
                }
            }

            @Override
            public void onFail(ModelException e) {
                super.onFail(e);
                // A failed lookup also falls back to the empty list and manual selection.
                onNoData(true);
            }
        });
    }
}
