/*
 * Lists the buildings of one community, paged and searchable, and turns a tap on a building into
 * an outcome chosen by the "action" extra. onCreate reads the extras, creates the presenters,
 * picks one of two row adapters and wires the tap, refresh, load-more and search hooks, and each
 * of these ends in loadData. loadData chooses one of four building-list queries by action and
 * client type, and every one feeds bindAdapter using the page counter inherited from
 * AbstractListActivity. A tap returns the building, opens the grid manager screen, continues to
 * room selection through SelectBuildPresenter, or opens a dialog of the building's card readers.
 * EventBus is registered in onCreate and unregistered in onDestroy.
 */
package com.ixtaro.etcommon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.SearchTextView;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.activity.adapter.SharePwdAdapter;
import com.ixtaro.etcommon.activity.presenter.CalendarPresenter;
import com.ixtaro.etcommon.databinding.ActivitySelectBuildBinding;
import com.ixtaro.etcommon.databinding.BuildingAdapter2Binding;
import com.ixtaro.etcommon.databinding.BuildingAdapterBinding;
import com.ixtaro.etcommon.databinding.SharePwdDialogBinding;
import com.ixtaro.etcommon.domain.bean.CardReaderBean;
import com.ixtaro.etcommon.domain.bean.SelectBuildItem;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.BaseBuildingApi;
import com.ixtaro.etcommon.domain.http.api.BaseCommunityApi;
import com.ixtaro.etcommon.domain.http.api.BaseRoomApi;
import com.ixtaro.etcommon.domain.model.BaseBuildingModel;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.uilib.DialogUtil;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选楼栋
 */

public class SelectBuildActivity extends AbstractListActivity {
    /**
     * These are the recognised values of the "action" extra. An action that matches none of them,
     * including the default empty string, loads through selectBuildingList, and a tap then opens
     * the card-reader dialog.
     */
    public static final String selectBuild = "selectBuild";
    public static final String GridSelectBuild = "GridSelectBuild";
    /**
     * This is the only action where a tap opens another screen and this one stays open. It is also
     * the only action that reacts to EventBus bundles and resets the calendar in onDestroy.
     */
    public static final String GridSelectBuildFromMain = "GridSelectBuildFromMain";
    public static final String selectRoomAddress = "selectRoomAddress";

    ActivitySelectBuildBinding binding;
    String communityId;
    /**
     * The field stays "" when no extras arrive, which sends both loading and tapping into their
     * default branches.
     */
    String action="";
    /**
     * A non-empty buildingId has two effects besides the title. It makes manager-side
     * selectRoomAddress pick that building automatically after a load, and it sets the last flag
     * passed to setSelectBuildRoomEvent.
     */
    String buildingId,buildingName;
    /**
     * Holds a VerificationBuildAdapter for the two grid actions and a SelectBuildAdapter for every
     * other action.
     */
    CommonAdapter<SelectBuildItem> adapter;
    String clientType;
    SelectBuildPresenter presenter;
    /**
     * Created lazily the first time the card-reader dialog opens, then reused; each later dialog
     * replaces its data and its click listener.
     */
    SharePwdAdapter cardAdapter;
    CalendarPresenter calendarPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySelectBuildBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            clientType = bundle.getString("clientType", "USER");
            action = bundle.getString("action", "");
            communityId = bundle.getString("communityId", "");
            buildingId = bundle.getString("buildingId", "");
            buildingName = bundle.getString("buildingName", "");
            // The building name becomes the title only when both the id and the name are present;
            // otherwise the "title" extra is used, or the built-in default.
            if (StringUtils.isNotEmptyAndNull(buildingId) && StringUtils.isNotEmptyAndNull(buildingName)) {
                binding.topBar.getCentreView().setText(buildingName);
            } else {
                String title = bundle.getString("title", "选择楼栋");
                binding.topBar.getCentreView().setText(title);
            }
        }
        presenter = new SelectBuildPresenter(this);
        // Registration happens before the empty-community early return, so the unregister call in
        // onDestroy always has a matching register.
        EventBus.getDefault().register(this);

        // The calendar callback reloads from page one with a loading dialog, but only for the grid
        // actions, because only their query sends a date range.
        calendarPresenter = new CalendarPresenter(this, new Runnable() {
            @Override
            public void run() {
                if (GridSelectBuild.equals(action) || GridSelectBuildFromMain.equals(action)) {
                    loadData(true, true);
                }
            }
        });

        if (isUserClient()) {
            binding.topBar.setBackgroundResource(R.color.color_primary);
            binding.topBar.getBackView().setImageResource(R.mipmap.ic_back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.white));
        } else {
            binding.topBar.setBackgroundResource(R.color.mgr_topBar);
            binding.topBar.getBackView().setImageResource(R.mipmap.back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.mgr_topBarTitle));
        }

        // With no community the method returns before any adapter, click handler or first load is
        // set up, so the list stays empty. A missing bundle also ends up here, since communityId
        // is then null.
        if (TextUtils.isEmpty(communityId)) {
            toast("请返回首页点击左上角选择小区");
            return;
        }

        // The date row is hidden by default and shown only for the grid actions, whose query sends
        // startDate and endDate from calendarPresenter.
        binding.llDate.setVisibility(View.GONE);
        if (GridSelectBuild.equals(action) || GridSelectBuildFromMain.equals(action)) {
            binding.topBar.getRightView().setText("日历");
            binding.topBar.getRightView().setTextColor(Color.parseColor("#037BD9"));
            Drawable drawable = AppCompatResources.getDrawable(SelectBuildActivity.this, R.mipmap.cmm_calendar);
            if (drawable != null) {
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set to its intrinsic size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                binding.topBar.getRightView().setCompoundDrawables(drawable, null, null, null);
                binding.topBar.getRightView().setCompoundDrawablePadding((int) ScreenTool.dp2px(SelectBuildActivity.this, 3));
            }
            binding.topBar.getRightView().setVisibility(View.VISIBLE);
            calendarPresenter.showCalendarEvent(binding.topBar.getRightView());
            adapter = new VerificationBuildAdapter(this);
            binding.llDate.setVisibility(View.VISIBLE);
            calendarPresenter.showSelectDate(binding.tvDate, binding.tvDate2);
        } else {
            adapter = new SelectBuildAdapter(this);
        }
        adapter.setOnItemClickListener(new AbstractItemClick() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                super.onItemClick(view, holder, position);
                if (position < 0 && position >= adapter.getItemCount()) return;
                SelectBuildItem item ;
                // An out-of-range position is logged and the tap is ignored, so it does not crash
                // the screen.
                try{
                    item= adapter.getDatas().get(position);
                }catch(IndexOutOfBoundsException e){
                    e.printStackTrace();
                    return;
                }

                // For these two actions the tapped building goes back to the caller as the
                // "select" extra with RESULT_OK, and the screen closes.
                if (selectBuild.equals(action) || GridSelectBuild.equals(action)) {
                    Intent intent = new Intent();
                    intent.putExtra("select", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (GridSelectBuildFromMain.equals(action)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("build", item);
                    Intent intent = new Intent();
                    intent.setAction("com.jalrivik.manager.activity.gridmgr.GridMgrActivity");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (selectRoomAddress.equals(action)) {
                    selectBuildToRoom(item);
                } else {
                    selectBuild(item);
                }
            }
        });
        // The first runnable reloads from page one without a dialog. The second loads with reset
        // false, which leaves page unchanged.
        bindGroupRecyclerview(binding.rcyList, adapter, new Runnable() {
            @Override
            public void run() {
                loadData(false, true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                loadData(false, false);
            }
        });
        binding.search.setSearchHint("快速搜索楼栋");
        binding.search.setSearchCall(new SearchTextView.OnSearchCall() {
            @Override
            public void onSearch() {
                // Each search starts again from page one with a dialog; loadData reads the search
                // key itself.
                loadData(true, true);
            }
        });
        loadData(true, true);
    }

    /**
     * 选中楼栋后继续选房间，并返回楼栋和房间
     */
    void selectBuildToRoom(SelectBuildItem selectBuilding) {
        //设置选中楼栋
        presenter.setSelectBuilding(selectBuilding,null,null);
        //设置选中房间
        presenter.setSelectBuildRoomEvent(null, new DataCallBack<Void>() {
            // Runs once the presenter reports a room. The result carries the building stored by
            // setSelectBuilding and the room the presenter now holds. The final argument of the
            // call is true only when a buildingId extra was given.
            @Override
            public void onResponse(Void response) {
                super.onResponse(response);
                Intent intent = new Intent();
                intent.putExtra("build", presenter.getSelectBuilding());
                intent.putExtra("room", presenter.getSelectedRoom());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, StringUtils.isNotEmptyAndNull(buildingId));
    }

    /**
     * showDialog only opens the loading dialog. reset only sets page back to 1. Every branch asks
     * for 20 items per page. For example, a grid action with search key "A" and reset true sends
     * communityId, buildingName "A", page 1, pageSize 20, startDate and endDate.
     */
    public void loadData(boolean showDialog, boolean reset) {
        if (showDialog)
            DialogUtil.showLoadingDialog(this);
        if (reset) {
            page = 1;
        }
        if (selectBuild.equals(action) || selectRoomAddress.equals(action)) {
            if (isUserClient()) {
                Map<String, Object> map = new HashMap<>();
                map.put("communityId", communityId);
                // buildingName is sent only for a non-empty search key, so an empty search lists
                // all buildings of the community.
                if(StringUtils.isNotEmptyAndNull(binding.search.searchKey())) {
                    map.put("buildingName", binding.search.searchKey());
                }
                map.put("page", page);
                map.put("pageSize", 20);
                CommonCallback<ServerListResult<SelectBuildItem>,List<SelectBuildItem>> callback =
                        new CommonCallback<ServerListResult<SelectBuildItem>,List<SelectBuildItem>>() {
                            @Override
                            public List<SelectBuildItem> convert(ServerListResult<SelectBuildItem> data) {
                                // The list is bound inside convert and null is returned, so a null
                                // response passes a null list to bindAdapter.
                                bindAdapter(binding.rcyList, adapter, data != null ? data.records : null);
                                return null;
                            }
                        };
                RetrofitUtil.getAPI(BaseCommunityApi.class).buildingList(map).enqueue(callback);
            } else {
                // The manager-side query gets the search key as it is, and does not leave it out
                // when it is empty as the map-based queries do.
                BaseBuildingModel.mgrBuildingList(communityId, binding.search.searchKey(), page, 20, new DataCallBack<List<SelectBuildItem>>() {
                    @Override
                    public void onResponse(List<SelectBuildItem> list) {
                        super.onResponse(list);
                        bindAdapter(binding.rcyList, adapter, list);
                        // Each loaded page is scanned for the preset building. The first match
                        // goes straight to room selection, and the break stops a second selection
                        // if the id appears twice. If the building is not on this page, nothing is
                        // chosen.
                        if (selectRoomAddress.equals(action)) {
                            if (StringUtils.isNotEmptyAndNull(buildingId)) {
                                if (list != null) {

                                    for (SelectBuildItem item : list) {
                                        if (buildingId.equals(item.buildingId)) {
                                            selectBuildToRoom(item);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else {
            if (GridSelectBuild.equals(action) || GridSelectBuildFromMain.equals(action)) {
                Map<String, Object> map = new HashMap<>();
                map.put("communityId", communityId);
                if (StringUtils.isNotEmptyAndNull(binding.search.searchKey())) {
                    map.put("buildingName", binding.search.searchKey());
                }
                map.put("page", page);
                map.put("pageSize", 20);
                // Only this query is filtered by the calendar range, so a date change matters only
                // for the grid actions.
                map.put("startDate", calendarPresenter.getMinDate());
                map.put("endDate", calendarPresenter.getMaxDate());
                CommonCallback<ServerListResult<SelectBuildItem>,List<SelectBuildItem>> callback =
                        new CommonCallback<ServerListResult<SelectBuildItem>,List<SelectBuildItem>>() {
                            @Override
                            public List<SelectBuildItem> convert(ServerListResult<SelectBuildItem> data) {
                                bindAdapter(binding.rcyList, adapter, data != null ? data.records : null);
                                return null;
                            }
                        };
                RetrofitUtil.getAPI(BaseBuildingApi.class).verificationBuildingList(map).enqueue(callback);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("communityId", communityId);
                if(StringUtils.isNotEmptyAndNull(binding.search.searchKey())) {
                    map.put("buildingName", binding.search.searchKey());
                }
                map.put("page", page);
                map.put("pageSize", 20);
                CommonCallback<ServerListResult<SelectBuildItem>,List<SelectBuildItem>> callback =
                        new CommonCallback<ServerListResult<SelectBuildItem>,List<SelectBuildItem>>() {
                    @Override
                    public List<SelectBuildItem> convert(ServerListResult<SelectBuildItem> data) {
                        bindAdapter(binding.rcyList, adapter, data != null ? data.records : null);
                        return null;
                    }
                };
                // This default query is used for selectBuild's counterpart cases and for any
                // unknown action, and it sends no dates.
                RetrofitUtil.getAPI(BaseBuildingApi.class).selectBuildingList(map).enqueue(callback);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (calendarPresenter != null) {
            // The calendar is reset only when the screen was opened from the main grid flow, and
            // it is released in every case.
            if (GridSelectBuildFromMain.equals(action))
                calendarPresenter.reset();
            calendarPresenter.release();
        }
    }
    /**
     * Events are delivered on the main thread. They are acted on only for GridSelectBuildFromMain,
     * and only when the bundle's "from" contains "CheckFamilyActivity"; a missing "from" becomes
     * "" and is ignored. The list then reloads without a dialog and without resetting the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        if (GridSelectBuildFromMain.equals(action) && bundle != null) {
            String from = bundle.getString("from","");
            if (!from.contains("CheckFamilyActivity")) return;
            bundle.getString("result","");
            //刷新列表
            loadData(false, false);
        }
    }

    /**
     * Null gives false here. When extras exist, onCreate defaults clientType to "USER", so false
     * needs an explicit non-"USER" value or no extras at all.
     */
    boolean isUserClient() {
        return "USER".equals(clientType);
    }

    /**
     * 选楼栋下的读卡器
     */
    void selectBuild(SelectBuildItem select) {
        // The card readers of the tapped building are fetched, then shown in a bottom dialog that
        // is half the screen height tall. Tapping a reader returns it to the caller as "select"
        // with RESULT_OK.
        RetrofitUtil.getAPI(BaseRoomApi.class).cardReaderList(communityId, select.buildingId).enqueue(
                new CommonCallback<List<CardReaderBean>, Object>() {
                    @Override
                    public Object convert(List<CardReaderBean> data) {
                        dialogBottom(R.layout.share_pwd_dialog, true, ScreenTool.screenHeight() / 2, (dialog, view) -> {
                            if (cardAdapter == null) {
                                cardAdapter = new SharePwdAdapter(mContext);
                            }
                            cardAdapter.setOnItemClickListener(new AbstractItemClick() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    super.onItemClick(view, holder, position);
                                    // The position is checked against the current item count
                                    // before it is read, so a stale position is ignored.
                                    if (position < 0 || position >= cardAdapter.getItemCount()) {
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("select", cardAdapter.getDatas().get(position));
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            });
                            // The reused adapter's data is replaced before it is attached to the
                            // new dialog's list, so readers from an earlier building are not
                            // shown.
                            cardAdapter.replaceAll(data);
                            SharePwdDialogBinding binding1 = SharePwdDialogBinding.bind(view);
                            binding1.rcySelected.setAdapter(cardAdapter);
                            binding1.rcySelected.setLayoutManager(new LinearLayoutManager(mContext));
                        });
                        return null;
                    }
                }
        );
    }

    /**
     * Rows for the grid actions show the building name with a pending-verification suffix and five
     * counts.
     */
    private static class VerificationBuildAdapter extends CommonAdapter<SelectBuildItem> {

        public VerificationBuildAdapter(Context mContext) {
            super(mContext, R.layout.building_adapter2, new ArrayList<SelectBuildItem>());
        }

        @Override
        protected void convert(ViewHolder holder, SelectBuildItem item, int position) {
            BuildingAdapter2Binding binding =BuildingAdapter2Binding.bind(holder.getConvertView());
            binding.tvName.setText(item.buildingName + "-待核验数据");
            // %-4s left-justifies each of the first two counts in at least four characters, so a
            // room count of 12 prints as "12" followed by two spaces. Longer values are not cut.
            binding.tvNum.setText(String.format("房间:%-4s实名住户:%-4s实名搬离:%s\n已知房间的未实名住户:%s\n未知房间的未实名住户:%s",
                    item.roomCount,
                    item.realNameCount,
                    item.realNameMoveAwayCount,
                    item.noRealNameDetermineRoomCount,
                    item.noRealNameNotSureRoomCount
                    ));
        }
    }

    /**
     * Rows for the non-grid actions show only the building name; the count line is hidden.
     */
    private static class SelectBuildAdapter extends CommonAdapter<SelectBuildItem> {

        public SelectBuildAdapter(Context mContext) {
            super(mContext, R.layout.building_adapter, new ArrayList<SelectBuildItem>());
        }

        @Override
        protected void convert(ViewHolder holder, SelectBuildItem item, int position) {
            BuildingAdapterBinding binding= BuildingAdapterBinding.bind(holder.getConvertView());
            binding.tvName.setText(item.buildingName);
            binding.tvNum.setVisibility(View.GONE);
        }
    }
}
