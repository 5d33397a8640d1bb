/*
 * Lists the devices of one building, identified by a buildingId extra, filtered by the search box.
 * Pull-to-refresh reloads the whole list, and load-more is turned off because there is no paging.
 * Each row's sync button calls loadData(CaptureItem), which requests realNameList for the
 * building. Only after that responds does it show a confirmation dialog, and confirming opens
 * SyncActivity with the device's name and MAC, the building id and the client type.
 */
package com.ixtaro.etcommon.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.etcommon.databinding.ActivityCaptureBinding;
import com.ixtaro.etcommon.databinding.CaptureAdapterBinding;
import com.ixtaro.etcommon.domain.bean.CaptureItem;
import com.ixtaro.etcommon.domain.bean.RealName;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseBuildingModel;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CaptureActivity extends BaseActivity {

    ActivityCaptureBinding root;
    CaptureAdapter adapter;
    /**
     * Both come from extras and stay null when the intent has none.
     */
    String buildingId, buildingName;
    String clientType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = ActivityCaptureBinding.inflate(getLayoutInflater());
        setContentView(root.getRoot());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            buildingId = bundle.getString("buildingId");
            buildingName = bundle.getString("buildingName");
            // When there are no extras, clientType stays null and the manager colours below are
            // applied.
            clientType = bundle.getString("clientType", "USER");
        }

        if (isUserClient()) {
            root.topBar.setBackgroundResource(R.color.color_primary);
            root.topBar.getBackView().setImageResource(R.mipmap.ic_back);
            root.topBar.getCentreView().setTextColor(getColor(R.color.white));
        } else {
            root.topBar.setBackgroundResource(R.color.mgr_topBar);
            root.topBar.getBackView().setImageResource(R.mipmap.back);
            root.topBar.getCentreView().setTextColor(getColor(R.color.mgr_topBarTitle));
        }

        adapter = new CaptureAdapter(this);
        root.rcyList.setAdapter(adapter);
        root.rcyList.setLayoutManager(new LinearLayoutManager(mContext));
        root.rcyList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh reloads without a loading dialog.
                loadData(false);
            }
        });
        root.rcyList.setEnableLoadMore(false);

        root.search.setSearchHint("请输入设备名称");
        root.search.setSearchCall(new SearchTextView.OnSearchCall() {
            @Override
            public void onSearch() {
                loadData(true);
            }
        });
        loadData(true);
    }

    boolean isUserClient() {
        return "USER".equals(clientType);
    }
    void loadData(boolean isShowLoading) {
        String key = root.search.searchKey();
        // The search key and buildingId filter on the server; a loading dialog appears only for
        // the first load and searches.
        BaseBuildingModel.captureList(key, buildingId, new DataCallBack<List<CaptureItem>>(isShowLoading?mContext : null) {
            @Override
            public void onResponse(List<CaptureItem> list) {
                super.onResponse(list);
                // Each response replaces the whole list.
                adapter.replaceAll(list);
            }
        });
    }

    public static class CaptureAdapter extends CommonAdapter<CaptureItem> {
        /**
         * Kept so a row's button can call the activity's loadData(CaptureItem).
         */
        CaptureActivity act;
        public CaptureAdapter(CaptureActivity act) {
            super(act, R.layout.capture_adapter, new ArrayList<>());
            this.act = act;
        }

        @Override
        protected void convert(ViewHolder holder, CaptureItem item, int position) {
            CaptureAdapterBinding binding = CaptureAdapterBinding.bind(holder.getConvertView());

            binding.tvName.setText(item.lockName);

            binding.tvSync.setOnClickListener(v -> {
                // Each bind sets a new click listener for the row's current item, so recycled rows
                // act on the right device.
                act.loadData(item);
            });
        }
    }

    public void loadData(CaptureItem item) {
        // The confirmation dialog is shown only after this request responds; if it fails, nothing
        // opens.
        BaseBuildingModel.realNameList(buildingId, 1, 1, new DataCallBack<List<RealName>>() {
            @Override
            public void onResponse(List<RealName> list) {
                super.onResponse(list);
                // This overload gives a "取消" button that only dismisses and a "确定" button that
                // runs this listener, so SyncActivity opens only on confirm.
                dialog("该功能需要与设备交互，请确保您已站在设备面前", new OnDialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("lockName", item.lockName);
                        bundle.putString("lockMac", item.lockMac);
                        bundle.putString("buildingId", buildingId);
                        // clientType is forwarded as received, possibly null, along with the
                        // device fields.
                        bundle.putString("clientType", clientType);
                        go(SyncActivity.class, bundle);
                    }
                });
            }
        });
    }
}
