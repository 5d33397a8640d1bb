/*
 * Shows the devices of one building, whose id and name arrive as extras from the building list.
 * The user can filter them by name or pull to refresh; load-more is off, and each load replaces
 * the whole list. Choosing a device goes through loadData(CaptureItem), which first requests
 * real-name records for the building. It then asks the user to confirm they stand at the device
 * before opening SyncActivity with the lock's name, MAC and building id.
 */
package com.jalrivik.activity.sync;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrivik.activity.databinding.ActivityCaptureBinding;
import com.jalrivik.adapter.CaptureAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.domain.bean.CaptureItem;
import com.ixtaro.etcommon.domain.bean.RealName;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseBuildingModel;
import com.ixtaro.lib.uilib.AbstractActivity;

import java.util.List;

public class CaptureActivity extends BaseActivity {
    ActivityCaptureBinding root;
    CaptureAdapter adapter;
    String buildingId, buildingName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = ActivityCaptureBinding.inflate(getLayoutInflater());
        setContentView(root.getRoot());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, buildingId stays null and is passed as null to every request below.
            buildingId = bundle.getString("buildingId");
            buildingName = bundle.getString("buildingName");
        }
        adapter = new CaptureAdapter(this);
        root.rcyList.setAdapter(adapter);
        root.rcyList.setLayoutManager(new LinearLayoutManager(mContext));
        // Refresh calls loadData(false), so the callback gets no context, while the initial and
        // search loads pass true.
        root.rcyList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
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

    void loadData(boolean showLoading) {
        BaseBuildingModel.captureList(root.search.searchKey(), buildingId, new DataCallBack<List<CaptureItem>>(showLoading ? mContext : null) {
            @Override
            public void onResponse(List<CaptureItem> captureItems) {
                super.onResponse(captureItems);
                // replaceAll swaps in the whole result, which fits the disabled load-more.
                adapter.replaceAll(captureItems);
            }
        });
    }

    public void loadData(CaptureItem item) {
        // The fetched RealName list is not read; the dialog opens once the response arrives.
        BaseBuildingModel.realNameList(buildingId, 1, 1, new DataCallBack<List<RealName>>() {
            @Override
            public void onResponse(List<RealName> t) {
                super.onResponse(t);
                dialog("该功能需要与设备交互，请确保您已站在设备面前", new AbstractActivity.OnDialogClickListener() {
                    @Override
                    public void onClick(int index) {
                        Bundle bundle = new Bundle();
                        bundle.putString("lockName", item.lockName);
                        bundle.putString("lockMac", item.lockMac);
                        // SyncActivity stops with a toast if buildingId or lockMac is empty, so
                        // both extras must carry values.
                        bundle.putString("buildingId", buildingId);
                        go(SyncActivity.class, bundle);
                    }
                });
            }
        });
    }
}
