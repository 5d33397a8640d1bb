/*
 * Home screen that switches between the main and user fragments with a radio group and opens doors
 * from a button through OpenDoorPresenter. The presenter gets a Callable that builds ad-playback
 * settings from the current ad config. It also gets a listener that, for the lock picked, syncs
 * the door-card deletion list and removes and pushes face data. A short tap scans the authorised
 * locks and a long tap lists them. Back sends the user to the home screen instead of finishing.
 */
package com.jalrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.jalrivik.activity.databinding.ActivityMainBinding;
import com.jalrivik.domain.bean.AdvertCfg;
import com.jalrivik.domain.model.AdvertModel;
import com.jalrivik.domain.model.MemberModel;
import com.jalrivik.domain.model.RoomModel;
import com.jalrivik.fragment.MainFragment;
import com.jalrivik.fragment.UserFragment;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.OpenDoorPresenter;
import com.ixtaro.etcommon.activity.service.DataUploadService;
import com.ixtaro.etcommon.domain.bean.AdvertInfo;
import com.ixtaro.etcommon.domain.bean.ECLockerBean;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.etcommon.domain.model.Proclamation;
import com.ixtaro.lib.toolslib.ValidClick;

import java.util.List;
import java.util.concurrent.Callable;

public class MainActivity extends BaseActivity {
    ActivityMainBinding binding;
    MainFragment mainFragment;
    UserFragment userFragment;

    OpenDoorPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation, reuse the fragments the system restored under the same tags, so the
        // radio listener doesn't create second copies. The tags here must match the ones passed to
        // replace.
        if (savedInstanceState != null) {
            mainFragment = (MainFragment) fm.findFragmentByTag("main");
            userFragment = (UserFragment) fm.findFragmentByTag("user");
        }
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        presenter = new OpenDoorPresenter(this, new Callable<AdvertInfo>() {
            @Override
            public AdvertInfo call() throws Exception {
                AdvertCfg advertCfg = AdvertModel.currentAdvertCfg(mContext);
                AdvertInfo info = new AdvertInfo();
                info.isVibrator = advertCfg.isVibrator();
                info.isVoice = advertCfg.isVoice();
                info.CLOSE_DOOR_POS_ID = "YOUR_CLOSE_DOOR_POS_ID";
                info.OPEN_DOOR_POS_ID = "YOUR_OPEN_DOOR_POS_ID";
                // canPlay starts true only when the config has info with the open ad switched on.
                // It is then narrowed by the current community's close-door flag. For example,
                // open ad on but close-door off gives false.
                if (advertCfg.info != null && advertCfg.info.isOpenADOn()) {
                    info.canPlay = true;
                }
                if (info.canPlay) {
                    info.canPlay = advertCfg.currentAdvertCommunity(mContext).isCloseDoorOn();
                }
                return info;
            }
        }, new OpenDoorPresenter.OpenDoorListener() {
            @Override
            public void onOpenSelect(ECLockerBean lockerBean) {
                //同步门卡删除名单和人脸数据
                BaseDoorCardModel.doorCardDelList(lockerBean.serverLockInfo.devId);
                MemberModel.delFace(lockerBean.serverLockInfo.devId);
                MemberModel.pushFace(lockerBean.serverLockInfo.devId);
            }
        });

        // Each fragment is created on first selection and then reused. replace also receives the
        // other fragment.
        binding.rgpFragment.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == binding.rdbMy.getId()) {
                if (userFragment == null) {
                    userFragment = new UserFragment();
                }
                replace(userFragment, binding.container.getId(), "user", mainFragment);
            } else {
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                }
                replace(mainFragment, binding.container.getId(), "main", userFragment);
            }
        });
        // Checking Home fires the listener above, so the main fragment is shown at startup.
        binding.rdbHome.setChecked(true);

        MemberModel.initPush(getApplicationContext());

        binding.imgOpen.setOnClickListener(v -> {
            // Repeat taps within the throttle are rejected with a toast before any lock lookup.
            if (!ValidClick.canClick(v.getId(), 2)) {
                toast("你点的太快了");
                return;
            }
            List<BleLockBean> bleLockList = RoomModel.bleLockList();
            // A null or empty list of authorised locks shows a toast and starts no scan.
            if (bleLockList != null && bleLockList.size() > 0) {
                openDoor(bleLockList);
            } else {
                toast("附近没有授权能开门的锁");
            }
        });
        binding.imgOpen.setOnLongClickListener(v -> {
            List<BleLockBean> bleLockList = RoomModel.bleLockList();
            if (bleLockList != null && bleLockList.size() > 0) {
                presenter.scanLockerList(bleLockList);
            } else {
                toast("附近没有授权能开门的锁");
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        DataUploadService.startUpload(mContext);
        Proclamation.show(mContext, "USER");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released here because it was created in onCreate.
        presenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the home screen, so this activity stays alive in the background instead of
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public entry point that starts the presenter's lock scan. The short-tap handler calls it
     * once it has a non-empty lock list.
     */
    public void openDoor(List<BleLockBean> bleLockList) {
        presenter.scanLocker(bleLockList);
    }
}
