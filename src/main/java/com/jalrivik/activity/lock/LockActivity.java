/*
 * Lists the user's locks in a searchable two-column grid and opens the chosen one, either by a
 * Bluetooth scan through OpenDoorPresenter or by a remote-open request. The full list is read once
 * from GreatDataHelper under "myLock" into data. loadData filters that list by the search key and
 * replaces the adapter's contents. The presenter receives a Callable that builds advert settings
 * from the current AdvertCfg, and a listener that refreshes door-card and face data for the
 * selected lock's device.
 */
package com.jalrivik.activity.lock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.activity.R;
import com.jalrivik.activity.databinding.ActivityLockBinding;
import com.jalrivik.adapter.MainAdapter;
import com.jalrivik.domain.bean.AdvertCfg;
import com.jalrivik.domain.model.AdvertModel;
import com.jalrivik.domain.model.MemberModel;
import com.jalrivik.domain.model.RoomModel;
import com.ixtaro.etcommon.GreatDataHelper;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.OpenDoorPresenter;
import com.ixtaro.etcommon.domain.bean.AdvertInfo;
import com.ixtaro.etcommon.domain.bean.ECLockerBean;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.toolslib.ValidClick;
import com.ixtaro.lib.uilib.adapter.recyclerview.MultiItemTypeAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.space.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LockActivity extends BaseActivity {

    ActivityLockBinding binding;
    /**
     * Unfiltered master list. The adapter only receives copies or filtered subsets of it, so a
     * search never drops entries from it.
     */
    List<BleLockBean> data = new ArrayList<>();

    MainAdapter bleLockAdapter;

    OpenDoorPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLockBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        presenter = new OpenDoorPresenter(this, new Callable<AdvertInfo>() {
            @Override
            public AdvertInfo call() throws Exception {
                AdvertCfg cfg = AdvertModel.currentAdvertCfg(mContext);
                AdvertInfo advertInfo = new AdvertInfo();
                advertInfo.isVibrator = cfg.isVibrator();
                advertInfo.isVoice = cfg.isVoice();
                advertInfo.CLOSE_DOOR_POS_ID = "YOUR_CLOSE_DOOR_POS_ID";
                advertInfo.OPEN_DOOR_POS_ID = "YOUR_OPEN_DOOR_POS_ID";

                // Sets canPlay only when the config has info and open-door adverts are on.
                if (cfg.info != null && cfg.info.isOpenADOn()) {
                    advertInfo.canPlay = true;
                }
                // Whenever canPlay is true at this point, it is replaced by the community's
                // close-door flag. For example, open adverts on and close-door off gives false.
                if (advertInfo.canPlay) {
                    advertInfo.canPlay = cfg.currentAdvertCommunity(mContext).isCloseDoorOn();
                }
                return advertInfo;
            }
        }, new OpenDoorPresenter.OpenDoorListener() {
            @Override
            public void onOpenSelect(ECLockerBean bean) {
                // Three calls run on the selected lock's device id, in this order: door-card
                // delete list, face delete, face push.
                BaseDoorCardModel.doorCardDelList(bean.serverLockInfo.devId);
                MemberModel.delFace(bean.serverLockInfo.devId);
                MemberModel.pushFace(bean.serverLockInfo.devId);
            }
        });

        bleLockAdapter = new MainAdapter(mContext);
        bleLockAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A negative position, such as a detached holder's, is ignored.
                if (position < 0) {
                    return;
                }
                // Taps that ValidClick rejects for this view id are dropped silently, unlike the
                // Bluetooth button below, which shows a toast.
                if (ValidClick.canClick(view.getId(), 1)) {
                    BleLockBean bean = (BleLockBean) bleLockAdapter.getDatas().get(position);
                    // Locks that allow remote access get a chooser dialog. All others go straight
                    // to Bluetooth opening.
                    if (bean.canRemoteAccess()) {
                        dialog(R.layout.dialog_main_2, false, (dialogInterface, view1) -> {
                            TextView textView = view1.findViewById(R.id.tvName);
                            View bleOpen = view1.findViewById(R.id.tvBleOpen);
                            View remoteOpen = view1.findViewById(R.id.tvRemoteOpen);
                            View close = view1.findViewById(R.id.imgClose);

                            textView.setText(String.format("%s-%s", bean.buildingName, bean.deviceName));

                            close.setOnClickListener(view2 -> {
                                dialogInterface.dismiss();
                            });

                            bleOpen.setOnClickListener(view2 -> {
                                if (ValidClick.canClick(view2.getId(), 2)) {
                                    openDoor(bean);
                                } else {
                                    toast("你点的太快了");
                                }
                                // The dialog is dismissed whether or not the click was accepted.
                                dialogInterface.dismiss();
                            });

                            remoteOpen.setOnClickListener(view2 -> {
                                dialogInterface.dismiss();
                                // The success toast appears only in onResponse. Failures are left
                                // to DataCallBack's own handling.
                                RoomModel.remoteOpen(bean.devId, new DataCallBack<Void>(mContext) {
                                    @Override
                                    public void onResponse(Void v) {
                                        super.onResponse(v);
                                        toast("开锁成功");
                                    }
                                });
                            });
                        });

                    } else {
                        openDoor(bean);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        binding.rcyList.setEnableLoadMore(false);
        binding.rcyList.setEnableRefresh(false);
        binding.rcyList.setAdapter(bleLockAdapter);
        binding.rcyList.setLayoutManager(new GridLayoutManager(this, 2));
        Object o = GreatDataHelper.getInstance().getData("myLock");
        if (o != null) {
            // The stored value is cast to a list of BleLockBean without a check. When nothing is
            // stored, data stays empty and the grid shows nothing.
            data.addAll((List<BleLockBean>) o);
        }
        // The spacings are given in dp and converted to pixels for the current screen density.
        binding.rcyList.addItemDecoration(new GridSpaceItemDecoration(2, (int) ScreenTool.dp2px(getResources(), 20),
                (int) ScreenTool.dp2px(getResources(), 10), true));

        binding.search.setSearchHint("输入设备名称搜索");
        binding.search.setSearchCall(new SearchTextView.OnSearchCall() {
            @Override
            public void onSearch() {
                loadData();
            }
        });
        // The initial call has an empty search key, so every lock in data is shown.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    public void openDoor(BleLockBean bean) {
        List<BleLockBean> list = new ArrayList<>();
        list.add(bean);
        // scanLocker takes a list, so the single bean is wrapped in one.
        presenter.scanLocker(list);
    }

    void loadData() {
        String key = binding.search.searchKey();
        if (!TextUtils.isEmpty(key)) {
            List<BleLockBean> newData = new ArrayList<>();
            for (BleLockBean roomListBean : data) {
                // Plain case-sensitive substring match. The key "Gate" matches "North Gate" but
                // not "gate".
                if (roomListBean.deviceName.contains(key)) {
                    newData.add(roomListBean);
                }
            }
            bleLockAdapter.replaceAll(newData);
        } else {
            // Passes a new list rather than data itself, so the adapter never holds the master
            // list.
            bleLockAdapter.replaceAll(new ArrayList<>(data));
        }
    }
}
