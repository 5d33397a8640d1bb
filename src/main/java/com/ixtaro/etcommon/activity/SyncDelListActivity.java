/*
 * Lists card readers in a community and building that still have faces and cards waiting for
 * deletion, paged 20 at a time through the inherited list helpers. Each row shows those counts
 * and, after the user confirms they are at the device, opens SyncDelActivity for that lock. An
 * EventBus refresh event aimed at this class reloads the list with a loading indicator.
 */
package com.ixtaro.etcommon.activity;

import android.content.Context;
import android.os.Bundle;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.databinding.ActivitySyncDelListBinding;
import com.ixtaro.etcommon.databinding.CardreaderAdapterBinding;
import com.ixtaro.etcommon.domain.bean.SyncCardReader;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.toolslib.TextTool;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 批量清除人员门禁权限
 */
public class SyncDelListActivity extends AbstractListActivity {

    ActivitySyncDelListBinding binding;
    String clientType;
    String communityId;
    String buildingId;
    CardReaderAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySyncDelListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.topBar.getCentreView().setText("批量清除门禁权限");

        // Registered here and unregistered in onDestroy, so the subscriber is not kept after the
        // activity ends.
        EventBus.getDefault().register(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unlike the sync screens, this defaults to "MANAGER_USER", so only an explicit "USER"
            // gives user styling. With no extras, the ids stay null.
            clientType = bundle.getString("clientType", "MANAGER_USER");
            buildingId = bundle.getString("buildingId", "");
            communityId = bundle.getString("communityId", "");
        }

        if (isUserClient()) {
            binding.topBar.setBackgroundResource(R.color.color_primary);
            binding.topBar.getBackView().setImageResource(R.mipmap.ic_back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.white));
        } else {
            binding.topBar.setBackgroundResource(R.color.mgr_topBar);
            binding.topBar.getBackView().setImageResource(R.mipmap.back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.mgr_topBarTitle));
        }


        adapter = new CardReaderAdapter(mContext);
        // Both refresh and load-more reload without a loading dialog. Which page is fetched comes
        // from the inherited page field.
        bindGroupRecyclerview(binding.rcyList, adapter, () -> {
            loadData(false);
        }, () -> {
            loadData(false);
        });

        // Only this first load shows a loading dialog.
        loadData(true);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        // Runs on the main thread, and bundles meant for other screens are ignored.
        if (EventNotify.isRefresh(SyncDelListActivity.class, bundle)) {
            loadData(true);
        }
    }


    public void loadData(boolean showloading) {
        // Passing null instead of a context when showloading is false is how the loading dialog is
        // suppressed. The page size is 20.
        BaseDoorCardModel.syncCardList(communityId, buildingId, page, 20, new DataCallBack<List<SyncCardReader>>(showloading ? mContext : null) {
            @Override
            public void onResponse(List<SyncCardReader> beans) {
                super.onResponse(beans);
                // bindAdapter, from the base class, puts the fetched page into the adapter.
                bindAdapter(binding.rcyList, adapter, beans);
            }
        });
    }


    public class CardReaderAdapter extends CommonAdapter<SyncCardReader> {

        public CardReaderAdapter(Context context) {
            super(context, R.layout.cardreader_adapter, new ArrayList<>());
        }

        @Override
        protected void convert(ViewHolder holder, SyncCardReader item, int position) {
            CardreaderAdapterBinding binding = CardreaderAdapterBinding.bind(holder.getConvertView());
            // Building and device names are joined with one space.
            binding.tvName.setText(String.format("%s %s", item.buildingName, item.deviceName));

            String count = String.valueOf(item.serverCancelFaceCount);
            // The label is grey and the count red, both at size 13.
            binding.tvNum.setText(TextTool.formatNumber("待删除人脸数量：", "#666666", 13, count, "#FE4232", 13));


            String cardCount = String.valueOf(item.serverCancelCardCount);
            binding.tvCardNum.setText(TextTool.formatNumber("待删除门卡数量：", "#666666", 13, cardCount, "#FE4232", 13));

            binding.tvSync.setOnClickListener(v -> {
                // The confirm dialog and the navigation need a BaseActivity context; with any
                // other context the tap does nothing.
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).dialog("该功能需要与设备进行交互，请确保您已站在设备面前", new AbstractActivity.OnDialogClickListener() {
                        @Override
                        public void onClick(int position) {
                            // Builds the lock id, MAC, name and client type extras that
                            // SyncDelActivity requires. The device name is passed as lockName.
                            Bundle bundle = new Bundle();
                            bundle.putString("lockId", item.lockId);
                            bundle.putString("lockMac", item.lockMac);
                            bundle.putString("lockName", item.deviceName);
                            bundle.putString("clientType", clientType);
                            ((BaseActivity) mContext).go(SyncDelActivity.class, bundle);
                        }
                    });
                }
            });
        }
    }

    boolean isUserClient() {
        return "USER".equals(clientType);
    }
}
