/*
 * Lets the user pick a community from a paged list that is filtered by region or keyword and
 * sorted by distance from the device. On start it asks for location permission, takes one location
 * fix and then loads page 1. Every branch of that flow ends in a load, so the list appears even
 * without a fix. The fix, the province, city and district chosen in a bottom-sheet picker, and the
 * search box all feed getData, which builds the area label and the list query. Tapping a community
 * passes it to the presenter with the logged-in user's ids.
 */
package com.jalrivik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.activity.databinding.CommunitySelectActivityBinding;
import com.jalrivik.activity.presenter.CommunitySelectPresenter;
import com.jalrivik.domain.bean.CityBean;
import com.jalrivik.domain.bean.CommunityBuilding;
import com.jalrivik.domain.model.CommunityModel;
import com.jalrivik.domain.model.UserModel;
import com.google.android.material.tabs.TabLayout;
import com.ixtaro.bledev.common.SyncBleModel;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.activity.AbstractListActivity;
import com.ixtaro.etcommon.activity.adapter.CommunityAdapter;
import com.ixtaro.etcommon.domain.bean.LocationBean;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.LocationModel;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.etcommon.view.picker.RoomPickerView;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;

import java.util.List;

/**
 * 选择小区（可按地区筛选、按关键字搜索）
 */
public class CommunitySelectActivity extends AbstractListActivity {
    CommunitySelectActivityBinding binding;
    CommunitySelectPresenter presenter;
    CommunityAdapter adapter;

    /**
     * Created on first need inside guide and released in onDestroy. A rerun of guide after the
     * settings screen reuses the same instance.
     */
    private LocationModel locationModel;
    /**
     * Null until a fix succeeds. Once set, it supplies the sort coordinates and the fallback
     * region used by getData and the picker.
     */
    private LocationBean location;// 定位地址

    @Override
    protected void onCreate(Bundle saved) {
        // The binding is inflated before initView, which wires listeners on its views. guide runs
        // last because its callbacks call getData, which reads the binding and the adapter.
        super.onCreate(saved);
        binding = CommunitySelectActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        presenter = new CommunitySelectPresenter(this);
        initView();
        guide();
    }

    /**
     * Runs in this order: permission request, then a single location fix, then a reload at page 1.
     * A denied permission, a failed fix and a successful fix all end in getData(true).
     */
    void guide() {
        PermissionModel.requestLocation(mContext, "申请位置权限，按距离排序数据，方便选择", new DataCallBack<Void>(mContext) {
            @Override
            public void onResponse(Void resp) {
                super.onResponse(resp);
                if (locationModel == null) locationModel = new LocationModel();
                locationModel.currentLocation(mContext, "", true, 12000, new ModelCallBack<LocationBean>() {
                    @Override
                    public void onResponse(LocationBean locationBean) {
                        // Clears the red warning style and any settings-link click listener left
                        // by an earlier failure.
                        binding.tvCity.setTextColor(Color.parseColor("#008AFE"));
                        binding.tvCity.setOnClickListener(null);
                        // A null fix keeps any earlier location, and the list still reloads.
                        if (locationBean != null) {
                            location = locationBean;
                        }
                        page = 1;
                        getData(true);
                    }

                    @Override
                    public void onFail(ModelException ex) {
                        // Only the closed-location-service case turns the city label into a link
                        // to the system location settings. When that screen returns, guide runs
                        // again and repeats the permission request and the fix.
                        if (ex.errCode == SyncBleModel.LOCATION_SERVICE_CLOSE) {
                            binding.tvCity.setText("定位服务未开启");
                            binding.tvCity.setTextColor(Color.parseColor("#FF4F3E"));
                            binding.tvCity.setOnClickListener(v -> {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                go(intent, new AbstractActivity.AbstractActivityResultCallBack() {
                                    @Override
                                    public void onResultReturn(Intent data, int resultCode) {
                                        super.onResultReturn(data, resultCode);
                                        guide();
                                    }
                                });
                            });
                        } else {
                            // Any other failure shows a plain failure label with no tap action.
                            // getData keeps this text only when it can build no area string.
                            binding.tvCity.setText("定位失败");
                            binding.tvCity.setTextColor(Color.parseColor("#008AFE"));
                            binding.tvCity.setOnClickListener(null);
                        }
                        if (ex != null && !TextUtils.isEmpty(ex.getMessage())) {
                            toast(ex.getMessage());
                        }
                        LogUtil.e("定位失败 " + (ex != null ? ex.getMessage() : ""));
                        page = 1;
                        getData(true);
                    }
                });
            }

            @Override
            public void onFail(ModelException ex) {
                // Permission refusal goes to the base's no-toast failure handler, then the list
                // still loads, with zero coordinates and whatever region is selected.
                super.onFailNoToast(ex);
                page = 1;
                getData(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationModel != null) locationModel.release(this);
    }

    /**
     * Wires the search box, pull-to-refresh and load-more, the item tap, and the region picker
     * dialog.
     */
    private void initView() {
        binding.search.setSearchCall(new SearchTextView.OnSearchCall() {
            @Override
            public void onSearch() {
                page = 1;
                getData(true);
            }
        });
        adapter = new CommunityAdapter(mContext);

        // The first runnable resets page to 1 before loading. The second loads without resetting
        // it, so it goes on from the page the base list class holds. Neither shows the loading
        // context.
        bindGroupRecyclerview(binding.rcyList, adapter, new Runnable() {
            @Override
            public void run() {
                page = 1;
                getData(false);
            }
        }, new Runnable() {
            @Override
            public void run() {
                getData(false);
            }
        });

        //设置Item监听
        adapter.setOnItemClickListener(new AbstractItemClick() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                CommunityBean cBean;
                // A stale position, for example after a reload shrank the list, is logged and the
                // tap is ignored.
                try {
                    cBean = adapter.getDatas().get(position);
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(e);
                    return;
                }
                // Only id, distance and name are copied into the object handed to the presenter.
                CommunityBuilding info = new CommunityBuilding();
                info.communityId = cBean.communityId;
                info.distance = cBean.distance;
                info.communityName = cBean.communityName;
                LoginUser loginUser = UserModel.currentUser(mContext);
                // With no logged-in user the tap does nothing.
                if (loginUser != null) {
                    presenter.selectEvent(loginUser.memberId, info, loginUser.account);
                }
            }
        });

        binding.tvSelect.setOnClickListener(v -> {
            CommunityModel.cityList(new DataCallBack<List<CityBean>>(mContext) {
                @Override
                public void onResponse(List<CityBean> list) {
                    super.onResponse(list);
                    // A null list ends with a toast and no dialog opens.
                    if (list == null) {
                        toast("无数据返回");
                        return;
                    }
                    // Auto-matching from the location fix runs only while no province has been
                    // chosen, so a manual choice is never overwritten. Matching uses name
                    // prefixes: a tree entry "Ab Province" matches a located province "Ab". Each
                    // level is searched only inside the level above it.
                    if (province == null && location != null) {
                        for (CityBean cityBean1 : list) {
                            if (StringUtils.isNotEmptyAndNull(cityBean1.district)) {
                                if (location.province != null && cityBean1.district.startsWith(location.province)) {
                                    province = cityBean1;
                                    break;
                                }
                            }
                        }
                        if (province != null && province.nextDtoList != null) {
                            for (CityBean cityBean : province.nextDtoList) {
                                if (location.city != null && cityBean.district.startsWith(location.city)) {
                                    city = cityBean;
                                    break;
                                }
                            }
                        }
                        if (city != null && city.nextDtoList != null) {
                            for (CityBean districtBean : city.nextDtoList) {
                                if (location.district != null && districtBean.district.startsWith(location.district)) {
                                    district = districtBean;
                                    break;
                                }
                            }
                        }
                    }
                    // The sheet height is two thirds of the screen, using integer division first.
                    // For example, 2340 / 3 = 780, and 780 * 2 = 1560 px.
                    dialogBottom(R.layout.community_select_unit_dialog, true, ScreenTool.screenHeight() / 3 * 2, (dlg, v1) -> {
                        v1.findViewById(R.id.imgCancel).setOnClickListener(v11 -> dlg.dismiss());// 点击关闭按钮
                        ((TextView) v1.findViewById(R.id.tv_title)).setText("选择地区");

                        RoomPickerView picker = v1.findViewById(R.id.picker);
                        picker.setActionTip("选择地区");
                        picker.setData(list);

                        // Clearing first leaves this dialog's listener as the only one that reacts
                        // to tab changes.
                        picker.getTabSelect().clearOnTabSelectedListeners();
                        picker.getTabSelect().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                LogUtil.i("onTabSelected=" + tab.getPosition());
                                // Tab index maps to level: 0 shows all provinces, 1 the chosen
                                // province's cities, 2 the chosen city's districts. If the parent
                                // at a level is unset, the shown data stays unchanged.
                                if (tab.getPosition() == 0) {
                                    picker.setData(list);
                                } else if (tab.getPosition() == 1) {
                                    if (province != null && province.nextDtoList != null) {
                                        picker.setData(province.nextDtoList);
                                    }
                                } else if (tab.getPosition() == 2) {
                                    if (city != null && city.nextDtoList != null) {
                                        picker.setData(city.nextDtoList);
                                    }
                                }
                            }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab) {
                            }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab) {
                            }
                        });

                        // Labels tab 0, 1 and 2 with the chosen province, city and district names.
                        // While fewer than three tabs exist it appends a trailing placeholder tab,
                        // then selects the last tab. With only a province chosen, the tabs become
                        // [province, placeholder].
                        Runnable setSelected = () -> {
                            if (province != null) {
                                if (picker.getTabCount() >= 1) {
                                    picker.getTabAt(0).setText(province.district);
                                } else {
                                    picker.addTab(province.district, 0);
                                }
                            }
                            if (city != null) {
                                if (picker.getTabCount() >= 2) {
                                    picker.getTabAt(1).setText(city.district);
                                } else {
                                    if (picker.getTabCount() > 1) {
                                        picker.addTab(city.district, 1);
                                    } else {
                                        picker.addTab(city.district);
                                    }
                                }
                            }
                            if (district != null) {
                                if (picker.getTabCount() >= 3) {
                                    picker.getTabAt(2).setText(district.district);
                                } else {
                                    if (picker.getTabCount() > 2) {
                                        picker.addTab(district.district, 2);
                                    } else {
                                        picker.addTab(district.district);
                                    }
                                }
                            }
                            if (picker.getTabSelect().getTabCount() < 3) {
                                picker.addTab("请选择");
                            }
                            picker.tabSelectLast();//设置选中最后一个标签
                        };
                        setSelected.run();

                        picker.getAdapter().setOnItemClickListener(new AbstractItemClick() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                super.onItemClick(view, holder, position);
                                // The item is read from the data currently shown in the picker, so
                                // its level is the one of the selected tab.
                                CityBean cityBean = (CityBean) picker.getData().get(position);
                                LogUtil.i("onItemClick=" + cityBean.district);
                                picker.setScrolled(position);
                                // Choosing a province clears city and district and removes every
                                // tab after the first. Choosing a city clears the district.
                                // setSelected then rebuilds the labels and the placeholder.
                                if (picker.getSelectedTabPosition() == 0) {
                                    province = cityBean;
                                    city = null;
                                    district = null;
                                    while (picker.getTabCount() > 1) {
                                        picker.getTabSelect().removeTabAt(1);
                                    }
                                } else if (picker.getSelectedTabPosition() == 1) {
                                    city = cityBean;
                                    district = null;
                                    while (picker.getTabCount() > 2) {
                                        picker.getTabSelect().removeTabAt(1);
                                    }
                                } else if (picker.getSelectedTabPosition() == 2) {
                                    district = cityBean;
                                }
                                setSelected.run();
                                // An item with children moves the picker down a level. A leaf,
                                // such as a district with no sub-list, closes the dialog and
                                // reloads page 1 with the new region.
                                if (cityBean.nextDtoList != null && cityBean.nextDtoList.size() > 0) {
                                    picker.setData(cityBean.nextDtoList);
                                    picker.tabSelectLast();
                                } else {
                                    dlg.dismiss();
                                    page = 1;
                                    getData(true);
                                }
                            }
                        });
                    });
                }
            });
        });
    }

    /**
     * The picker's current choice. A null province means no manual choice has been made, so
     * getData falls back to the location fix for the region.
     */
    private CityBean province;// 省
    private CityBean city;// 市
    protected CityBean district;// 区县

    /**
     * The show flag only decides whether the list callback gets the context or null. Fields that
     * are unset or empty become "", and the three names are joined with spaces.
     */
    void getData(boolean show) {
        // The province and the city each fall back to the location fix on their own. With a picked
        // province "P", no picked city and a located city "C", the query uses "P" and "C". The
        // district falls back to the fix only when no province is picked, so "P C " ends with an
        // empty district.
        String provinceStr = province != null ? province.district : (location != null ? location.province : "");
        String cityStr = city != null ? city.district : (location != null ? location.city : "");
        String districtStr = district != null ? district.district : "";
        if (province == null && TextUtils.isEmpty(districtStr)) {
            districtStr = location != null ? location.district : "";
        }
        String searchKey = binding.search.searchKey();
        provinceStr = StringUtils.isNotEmptyAndNull(provinceStr) ? provinceStr : "";
        cityStr = StringUtils.isNotEmptyAndNull(cityStr) ? cityStr : "";
        districtStr = StringUtils.isNotEmptyAndNull(districtStr) ? districtStr : "";
        String area = String.format("%s %s %s", provinceStr, cityStr, districtStr);
        // With all three names empty the area is two spaces. After trimming it is empty, so the
        // label keeps its earlier text, such as the location-failure message.
        if (!TextUtils.isEmpty(area.trim())) {
            binding.tvCity.setText(area);
        }
        adapter.setLocation(location != null);
        LogUtil.i("自动定位" + (location != null ? location.address : "失败"));

        // A non-empty search key overrides the region: it is sent with null province, city and
        // district. Without a key, the region is sent and the key is null. Both requests ask for
        // 20 items of the current page, with coordinates 0 when there is no fix.
        if (!TextUtils.isEmpty(searchKey)) {
            CommunityModel.communityList(null, location != null ? location.longitude : 0, location != null ? location.latitude : 0, page, 20, null, null, null, searchKey, new DataCallBack<List<CommunityBean>>(show ? mContext : null) {
                @Override
                public void onResponse(List<CommunityBean> list) {
                    super.onResponse(list);
                    bindAdapter(binding.rcyList, adapter, list);
                }
            });
        } else {
            CommunityModel.communityList(null, location != null ? location.longitude : 0, location != null ? location.latitude : 0, page, 20, provinceStr, cityStr, districtStr, null, new DataCallBack<List<CommunityBean>>(show ? mContext : null) {
                @Override
                public void onResponse(List<CommunityBean> list) {
                    super.onResponse(list);
                    bindAdapter(binding.rcyList, adapter, list);
                }
            });
        }
    }
}
