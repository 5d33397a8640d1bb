/*
 * Picker that lists buildings near the user and returns the tapped BuildingItem to the caller as
 * the "data" extra with RESULT_OK. Extras supply an optional title and a clientType that switches
 * the top bar between user and manager colours. Every load first asks LocationModel for the
 * current position, then requests one page of 20 buildings by latitude, longitude, search key and
 * the inherited page counter. Results go to bindAdapter. Refresh and search reset page to 1, and
 * load-more keeps it.
 */
package com.ixtaro.etcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.etcommon.Utils;
import com.ixtaro.etcommon.databinding.ActivityBuildingListBinding;
import com.ixtaro.etcommon.databinding.SyncBuildingAdapterBinding;
import com.ixtaro.etcommon.domain.bean.BuildingItem;
import com.ixtaro.etcommon.domain.bean.LocationBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseBuildingModel;
import com.ixtaro.etcommon.domain.model.LocationModel;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BuildingListActivity extends AbstractListActivity {

    ActivityBuildingListBinding binding;
    BuildingAdapter adapter;

    LocationModel locationModel;
    /**
     * Stays null when the intent has no extras; isUserClient then returns false.
     */
    String clientType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBuildingListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title", "");
            if (!TextUtils.isEmpty(title))
                binding.topBar.getCentreView().setText(title);

            // Defaults to "USER" when the extra is absent; any other value selects the manager
            // colours below.
            clientType = bundle.getString("clientType", "USER");
            if (isUserClient()) {
                binding.topBar.setBackgroundResource(R.color.color_primary);
                binding.topBar.getBackView().setImageResource(R.mipmap.ic_back);
                binding.topBar.getCentreView().setTextColor(getColor(R.color.white));
            } else {
                binding.topBar.setBackgroundResource(R.color.mgr_topBar);
                binding.topBar.getBackView().setImageResource(R.mipmap.back);
                binding.topBar.getCentreView().setTextColor(getColor(R.color.mgr_topBarTitle));
            }
        }
        // Created unconditionally in onCreate, which onDestroy relies on when it calls release
        // without a null check.
        locationModel = new LocationModel();

        adapter = new BuildingAdapter(mContext);
        adapter.setOnItemClickListener(new AbstractItemClick() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                super.onItemClick(view, viewHolder, position);
                BuildingItem item = adapter.getDatas().get(position);
                Intent intent = new Intent();
                // putExtra only compiles for BuildingItem because it is Serializable or
                // Parcelable, and the caller reads it back under the key "data".
                intent.putExtra("data", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The first Runnable is pull-to-refresh and restarts at page 1; the second is load-more
        // and reuses the current page. Neither shows a loading dialog.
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

        binding.search.setSearchCall(new SearchTextView.OnSearchCall() {
            @Override
            public void onSearch() {
                page = 1;
                loadData(true);
            }
        });

        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationModel.release(mContext);
    }

    boolean isUserClient() {
        return "USER".equals(clientType);
    }

    public void loadData(boolean isShowLoading) {
        // A null location only toasts and requests nothing; failures get DataCallBack's default
        // handling because onFail is not overridden.
        locationModel.currentLocation(mContext, "申请位置权限，按距离对楼栋排序，方便用户选择", false, 5000, new DataCallBack<LocationBean>() {
            @Override
            public void onResponse(LocationBean locationBean) {
                super.onResponse(locationBean);
                if (locationBean != null) {
                    String key = binding.search.searchKey();
                    // Latitude comes before longitude in this call. Passing mContext shows a
                    // loading dialog and passing null does not, so only the first load and
                    // searches show one.
                    BaseBuildingModel.buildingList(locationBean.latitude, locationBean.longitude, key, page, 20, new DataCallBack<List<BuildingItem>>(isShowLoading ? mContext : null) {
                        @Override
                        public void onResponse(List<BuildingItem> list) {
                            super.onResponse(list);

                            bindAdapter(binding.rcyList, adapter, list);
                        }
                    });
                } else {
                    toast("定位失败，请重试");
                }
            }
        });
    }

    public static class BuildingAdapter extends CommonAdapter<BuildingItem> {

        public BuildingAdapter(Context context) {
            super(context, R.layout.sync_building_adapter, new ArrayList<>());
        }

        @Override
        protected void convert(ViewHolder holder, BuildingItem item, int position) {
            SyncBuildingAdapterBinding binding = SyncBuildingAdapterBinding.bind(holder.getConvertView());

            // The community and building names are joined with no separator, and the distance is
            // formatted by Utils.distanceToMOrKm.
            binding.tvName.setText(item.communityName + item.buildingName);
            binding.tvNum.setText(Utils.distanceToMOrKm(item.distance));
        }
    }
}
