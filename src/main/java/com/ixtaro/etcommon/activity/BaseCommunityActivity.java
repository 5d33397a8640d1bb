/*
 * Community picker screen. onCreate inflates the layout, lets the subclass style the top bar, sets
 * up the list, then starts loadData. loadData asks for the current location, and getData fetches
 * communities sorted by that location or, when locating fails, with zero coordinates. The first
 * result with ten or more entries adds a search button that filters a cached copy of the list
 * locally. Tapping a row saves that community on the stored login user and calls the subclass's
 * changeCommunity; subclasses also receive each loaded list through onLoadData.
 */
package com.ixtaro.etcommon.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.adapter.CommunityAdapter;
import com.ixtaro.etcommon.databinding.CommunityActivityBinding;
import com.ixtaro.etcommon.databinding.DialogSearchDevBinding;
import com.ixtaro.etcommon.domain.bean.LocationBean;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseCommunityModel;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.etcommon.domain.model.LocationModel;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.DialogUtil;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择小区页面
 */
public abstract class BaseCommunityActivity extends BaseActivity {
    private CommunityActivityBinding binding;//控件
    CommunityAdapter adapter;//适配器
    private LocationModel locationModel;//定位
    /**
     * Set once and never cleared, so the search button and its click handler are configured only
     * for the first list with ten or more entries.
     */
    private boolean showSearch = false;//是否已显示搜索
    /**
     * Cleared on every getData and used to prefill the search box when the dialog reopens.
     */
    private String searchTxt = "";//搜索文字
    /**
     * Holds the full last non-empty list; searches filter this copy instead of the adapter's
     * contents, so a later, broader search can widen the results again.
     */
    private final List<CommunityBean> communityBeanList = new ArrayList<>();//临时存储数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CommunityActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTopBar(binding);
        // initView must run before loadData because getData uses the adapter it creates.
        initView();
        initViewEvent();
        loadData();
    }

    abstract protected void setTopBar(CommunityActivityBinding binding);

    /**
     * 初始化页面
     */
    private void initView() {
        LoginUser user = BaseUserModel.currentUser(mContext);
        // The current community label is shown only when the user already has a non-empty
        // communityId.
        if (user != null && !TextUtils.isEmpty(user.communityId)) {
            binding.tvCommunity.setText(user.communityName);
        }
        adapter = new CommunityAdapter(mContext);
        binding.rcyList.setAdapter(adapter);
        binding.rcyList.setVisibleView(binding.tvHas);
        binding.rcyList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnItemClickListener(new AbstractItemClick() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                super.onItemClick(view, viewHolder, position);
                // The user is read again at click time so the save starts from current data;
                // position indexes the adapter's current contents, which after a search is the
                // filtered list, so it matches the tapped row.
                LoginUser user = BaseUserModel.currentUser(mContext);
                if (user != null) {
                    user.communityId = adapter.getDatas().get(position).communityId;
                    user.communityName = adapter.getDatas().get(position).communityName;
                    // The updated user is saved before changeCommunity runs, so the subclass reads
                    // the new community.
                    BaseUserModel.currentUser(mContext, user);
                    changeCommunity();
                } else {
                    toast("未登录");
                }
            }
        });
    }

    protected abstract void changeCommunity();

    /**
     * 获取数据
     */
    private void loadData() {
        // Created lazily and reused when the location button triggers loadData again.
        if (locationModel == null) {
            locationModel = new LocationModel();
        }
        locationModel.currentLocation(this, "根据您当前位置排序，距离近的小区排在前边方便您选择", 5000, new DataCallBack<LocationBean>() {
            @Override
            public void onResponse(LocationBean locationBean) {
                super.onResponse(locationBean);
                // A null location only toasts and loads nothing, whereas a failure still loads the
                // unsorted list below.
                if (locationBean != null) {
                    getData(locationBean);
                } else {
                    toast("定位失败，请重试");
                }
            }

            @Override
            public void onFail(ModelException exception) {
                // onFailNoToast replaces the default failure handling so that no error toast
                // appears, since the list still loads without a location.
                super.onFailNoToast(exception);
                LogUtil.d("定位失败=" + exception.getMessage() + ",errCode=" + exception.errCode);
                getData(null);
            }
        });
    }

    void getData(LocationBean locationBean) {
        searchTxt = "";
        // Tells the adapter whether a real location backs this list.
        adapter.setLocation(locationBean != null);
        // Longitude is passed before latitude here; without a location both are 0f.
        BaseCommunityModel.communityList(locationBean != null ? locationBean.longitude : 0f, locationBean != null ? locationBean.latitude : 0f, new DataCallBack<List<CommunityBean>>() {
            @Override
            public void onResponse(List<CommunityBean> list) {
                super.onResponse(list);
                // A null or empty result leaves the cache and the adapter unchanged, but
                // onLoadData below still receives it.
                if (list != null && list.size() > 0) {
                    communityBeanList.clear();
                    communityBeanList.addAll(list);
                    adapter.replaceAll(list);
                    if (!showSearch) {
                        // For example, a first list of 9 adds no button, and a later reload
                        // returning 12 adds it.
                        if (list.size() >= 10) {
                            showSearch = true;
                            binding.topBar.getRightView().setText("搜索");
                            binding.topBar.getRightView().setVisibility(View.VISIBLE);
                            binding.topBar.getRightView().setOnClickListener(v -> DialogUtil.dialog(mContext, R.layout.dialog_search_dev, false, new OnShowViewListener() {
                                @Override
                                public void onShow(DialogInterface dialog, View contentView) {
                                    // This local binding shadows the activity's binding field
                                    // inside the dialog.
                                    DialogSearchDevBinding binding = DialogSearchDevBinding.bind(contentView);
                                    binding.tvTitle.setText("搜索小区");
                                    binding.edtSearch.setHint("请输入小区名称");
                                    binding.tvCancel.setOnClickListener(v -> {
                                        dialog.dismiss();
                                    });
                                    binding.edtSearch.setText(searchTxt);
                                    binding.tvOk.setOnClickListener(v -> {
                                        dialog.dismiss();
                                        searchTxt = binding.edtSearch.getText().toString();
                                        List<CommunityBean> listSearch = new ArrayList<>();
                                        for (CommunityBean communityBean : communityBeanList) {
                                            // A non-empty text keeps names containing it, using
                                            // case-sensitive String.contains; an empty text copies
                                            // the whole cache, so clearing the box restores the
                                            // full list.
                                            if (!TextUtils.isEmpty(searchTxt)&& communityBean.communityName.contains(searchTxt)) {
                                                listSearch.add(communityBean);
                                            }else if (TextUtils.isEmpty(searchTxt)) {
                                                listSearch.add(communityBean);
                                            }
                                        }
                                        adapter.replaceAll(listSearch);
                                    });
                                }
                            }));
                        }
                    }
                }
                // Called for every response, including null or empty lists, after any adapter
                // update.
                onLoadData(list, binding);
            }
        });
    }

    /**
     * 获取数据回调
     *
     * @param list
     */
    protected abstract void onLoadData(List<CommunityBean> list, CommunityActivityBinding binding);

    /**
     * 事件
     */
    private void initViewEvent() {
        // After location permission is granted, the location and list are loaded again, which also
        // resets the search text.
        binding.tvLocation.setOnClickListener(v -> PermissionModel.requestLocation(mContext, "申请位置权限，按距离排序数据，方便选择", new DataCallBack<Void>() {
            @Override
            public void onResponse(Void aVoid) {
                super.onResponse(aVoid);
                loadData();
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked for null because the model is created lazily in loadData.
        if (locationModel != null)
            locationModel.release(this);
    }
}
