/*
 * Gets the device location, then requests one page of 25 buildings for those coordinates and the
 * current search key, and shows them in a recycler view. Searching and the first list callback
 * both reset page to 1 before loading. The second list callback loads with the current page.
 * Tapping a row opens CaptureActivity with that building's id and name.
 */
package com.jalrivik.activity.sync;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.activity.databinding.ActivityBuildingListBinding;
import com.jalrivik.adapter.BuildingAdapter;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.etcommon.activity.AbstractListActivity;
import com.ixtaro.etcommon.domain.bean.BuildingItem;
import com.ixtaro.etcommon.domain.bean.LocationBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseBuildingModel;
import com.ixtaro.etcommon.domain.model.LocationModel;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;

import java.util.List;

/**
 * 申请位置权限，按距离对楼栋排序，方便用户选择
 */
public class BuildingListActivity extends AbstractListActivity {
    ActivityBuildingListBinding binding;
    BuildingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBuildingListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Created before the loadData call at the end of onCreate, because loadData uses it
        // straight away.
        locationModel = new LocationModel();
        adapter = new BuildingAdapter(mContext);
        adapter.setOnItemClickListener(new AbstractItemClick() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                super.onItemClick(view, holder, position);
                // The position indexes the adapter's data list, so it must match the item order
                // that bindAdapter left there.
                BuildingItem item = (BuildingItem) adapter.getDatas().get(position);
                Bundle bundle = new Bundle();
                bundle.putString("buildingId", item.buildingId);
                bundle.putString("buildingName", item.buildingName);
                go(CaptureActivity.class, bundle);
            }
        });

        binding.search.setSearchCall(new SearchTextView.OnSearchCall() {
            @Override
            public void onSearch() {
                page = 1;
                loadData(true);
            }
        });
        bindGroupRecyclerview(binding.rcyList, adapter, new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadData(false);
            }
        }, new Runnable() {
            @Override
            public void run() {
                loadData(false);
            }
        });
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what currentLocation acquired with mContext; locationModel is set in onCreate,
        // so it is non-null here.
        locationModel.release(mContext);
    }

    LocationModel locationModel;

    /**
     * Every load, paging included, fetches a fresh location first; the building request is made
     * only inside the location callback.
     */
    public void loadData(boolean showLoading) {
        locationModel.currentLocation(mContext, "申请位置权限，按距离对楼栋排序，方便用户选择", false, 5000, new DataCallBack<LocationBean>() {
            @Override
            public void onResponse(LocationBean locationBean) {
                super.onResponse(locationBean);
                // A null location ends the load with a toast and leaves the list unchanged.
                if (locationBean == null) {
                    toast("定位失败，请重试");
                    return;
                }
                String search = binding.search.searchKey();
                // The callback receives mContext only when showLoading is true and null otherwise;
                // page is inherited from the list base class.
                BaseBuildingModel.buildingList(locationBean.latitude, locationBean.longitude, search, page, 25, new DataCallBack<List<BuildingItem>>(showLoading ? mContext : null) {
                    @Override
                    public void onResponse(List<BuildingItem> items) {
                        super.onResponse(items);
                        bindAdapter(binding.rcyList, adapter, items);
                    }
                });
            }
        });
    }

}
