/*
 * Activates a member's face on one or more door devices through a DoorFacePresenter. The devices
 * travel through the static devices list, which each start overload clears and refills before
 * launching, while memberId and headUrl go in the bundle. A successful activation posts a refresh
 * to DoorFaceActivity and closes the screen only when a single device was passed. The top bar's
 * right view reruns the presenter unless a run is in progress.
 */
package com.jalrivik.activity.face;

import android.os.Bundle;

import com.jalrivik.activity.R;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.DoorFacePresenter;
import com.ixtaro.etcommon.databinding.FaceBindActivityBinding;
import com.ixtaro.etcommon.domain.bean.FaceDev;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.uilib.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

public class FaceBindActivity extends BaseActivity {

    FaceBindActivityBinding root;
    DoorFacePresenter presenter;

    /**
     * Shared by every instance. A later start call replaces the devices seen by any screen still
     * reading this list.
     */
    static List<FaceDev> devices = new ArrayList<>();

    public static void start(AbstractActivity activity, String memberId, String headUrl, FaceDev faceDev) {
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        bundle.putString("headUrl", headUrl);
        // Clearing before adding leaves exactly one device, which lets onActivateOk finish the
        // screen.
        devices.clear();
        devices.add(faceDev);
        activity.go(FaceBindActivity.class, bundle);
    }

    public static void start(AbstractActivity activity, String memberId, String headUrl, List<FaceDev> faceDevs) {
        Bundle bundle = new Bundle();
        // For example, three devices copied here keep the screen open after onActivateOk.
        devices.clear();
        devices.addAll(faceDevs);
        bundle.putString("memberId", memberId);
        bundle.putString("headUrl", headUrl);
        activity.go(FaceBindActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = FaceBindActivityBinding.inflate(getLayoutInflater());
        setContentView(root.getRoot());
        root.topBar.setBackgroundResource(R.color.color_primary);
        root.topBar.getBackView().setImageResource(R.mipmap.ic_back);
        root.topBar.getCentreView().setTextColor(getColor(R.color.white));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String memberId = bundle.getString("memberId");
            String headUrl = bundle.getString("headUrl");
            presenter = new DoorFacePresenter(this, headUrl, new DoorFacePresenter.FaceActivateListener() {
                @Override
                public void onActivateOk() {
                    EventNotify.refresh(FaceBindActivity.class.getName(), DoorFaceActivity.class);
                    // With more than one device, the screen is not closed here.
                    if (devices.size() == 1) {
                        finish();
                    }
                }
            });
            presenter.initView(root, devices, memberId);
            root.topBar.getRightView().setOnClickListener(view -> {
                // While the presenter is busy, the tap only shows a toast. Otherwise initView runs
                // again with the same devices and memberId.
                if (presenter.isRun()) {
                    toast("蓝牙下发人脸正在执行，请等待");
                } else {
                    presenter.initView(root, devices, memberId);
                }
            });
        } else {
            // No bundle means no presenter, which is why onDestroy checks for null.
            dialog("缺参数");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }
}
