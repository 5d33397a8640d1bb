/*
 * Runs one member's door-card page by listing card-reader states page by page, deleting the
 * selected card, and activating it on a chosen reader. The constructor builds the adapter and
 * binds the list's refresh and load-more handlers. With a member, it then fills the header, wires
 * deletion and loads page one. loadData, the search dialog and actCard all share the page, search
 * text and selected card, which their async callbacks change. When remote activation fails,
 * Bluetooth activation is offered through another screen, and the reader state is marked active
 * locally when that screen returns.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.AbstractListActivity;
import com.ixtaro.etcommon.activity.ActivateOpenActivity;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.adapter.DoorCardAdapter;
import com.ixtaro.etcommon.databinding.DialogSearchDevBinding;
import com.ixtaro.etcommon.databinding.DoorcardActivityBinding;
import com.ixtaro.etcommon.domain.bean.MemberCard;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.database.ECCardBean;
import com.ixtaro.etcommon.domain.database.EcCardState;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.DialogUtil;

/**
 * Presenter for one member's door-card page: lists card-reader states for the member's community,
 * lets the selected card be deleted or activated per reader. Requires a non-null member for every
 * action except construction and loading.
 */
public class DoorCardPresenter {
    private final BaseActivity mContext;
    /**
     * Not final, because a successful delete sets it to null; the delete handler and actCard both
     * check for null before using it.
     */
    private ECCardBean selected;
    private final MemberCard member;
    private final DoorcardActivityBinding binding;
    private final DoorCardAdapter adapter;

    public DoorCardPresenter(BaseActivity context,
                             MemberCard member,
                             ECCardBean selected,
                             DoorcardActivityBinding binding,
                             Runnable notifyRefresh) {
        mContext = context;
        this.selected = selected;
        this.member = member;
        this.binding = binding;
        adapter = new DoorCardAdapter(context, this);
        // May be null; each use checks for that before running it, after a delete and after a
        // Bluetooth activation returns.
        this.notifyRefresh = notifyRefresh;

        // Listeners are bound before the member check so the list's empty view and pull handlers
        // exist even when member is null; those handlers call loadData, which does nothing
        // without a member.
        initListener();
        if (member != null) {
            BaseDoorCardModel.cacheCardState(member.memberId, member.communityId);
            binding.tvName.setText(BaseUserModel.getShowName(member.nickName, member.realName, member.memberId));
            binding.tvPhone.setText(member.userPhone);
            binding.tvDelete.setOnClickListener(v -> context.dialog("删除门卡后，该门卡将会失效", new AbstractActivity.OnDialogClickListener() {
                @Override
                public void onClick(int which) {
                    // Reads the field, not the constructor parameter of the same name. After a
                    // delete has cleared the card, a second confirm therefore gets the toast and
                    // no second request.
                    if (DoorCardPresenter.this.selected == null) {
                        context.toast("数据异常，没有门卡信息");
                        return;
                    }
                    BaseDoorCardModel.delCard(member.memberId, DoorCardPresenter.this.selected.cardId, new DataCallBack<Void>(context) {
                        @Override
                        public void onResponse(Void data) {
                            super.onResponse(data);
                            context.toast("删除成功");
                            // The card is cleared and the owner notified before finish closes this
                            // page.
                            DoorCardPresenter.this.selected = null;
                            if (notifyRefresh != null) {
                                notifyRefresh.run();
                            }
                            context.finish();
                        }
                    });
                }
            }));
            // Stays hidden until a loaded page reports enough results.
            binding.tvSearch.setVisibility(View.GONE);
            loadData(true, true);
        } else {
            context.toast("缺少成员信息，请退出当前页面重新进入,获取成员信息");
        }
    }

    /**
     * One-based page number for the next request; a refresh resets it to 1, and each successful
     * load replaces it with what bindAdapter returns.
     */
    private int page = 1;
    private final int pageSize = 20;
    /**
     * Sent with each card-state query; set only from the search dialog.
     */
    private String searchTxt = "";
    /**
     * Makes the search button's reveal happen once; later loads never hide it again.
     */
    private boolean showSearch = false;
    private final Runnable notifyRefresh;

    public void loadData(boolean progress, boolean refresh) {
        if (member == null) {
            return;
        }
        if (refresh) {
            // Without refresh, the page left by the previous load is requested, which is how
            // load-more continues the list.
            page = 1;
        }
        BaseDoorCardModel.cardStates(member.memberId, member.communityId,
                page, pageSize, searchTxt, new DataCallBack<ServerListResult<EcCardState>>(progress ? mContext : null) {
                    @Override
                    public void onResponse(ServerListResult<EcCardState> data) {
                        super.onResponse(data);
                        if (data != null) {
                            // The returned page number is kept for the next non-refresh call.
                            page = AbstractListActivity.bindAdapter(page, pageSize, binding.rcyList, adapter, data.records);
                            // For example, totalSize 12 reveals search on the first load; a later
                            // filtered result of 3 leaves it visible because showSearch is already
                            // true.
                            if (data.totalSize >= 10 && !showSearch) {
                                showSearch = true;
                                binding.tvSearch.setVisibility(View.VISIBLE);
                            }
                            // Runs after every successful load, but the listener check inside
                            // means only one click handler is ever attached.
                            setSearchListener();
                        }
                    }
                });
    }

    private void initListener() {
        binding.rcyList.setEmpty(binding.empty);
        AbstractListActivity.bindGroupRecyclerview(mContext, binding.rcyList, adapter,
                new Runnable() {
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
    }

    public void setSearchListener() {
        if (!binding.tvSearch.hasOnClickListeners()) {
            binding.tvSearch.setOnClickListener(v -> {
                DialogUtil.dialog(mContext, R.layout.dialog_search_dev, false, new AbstractActivity.OnShowViewListener() {
                    @Override
                    public void onShow(DialogInterface dialog, View view) {
                        // This dialog binding shadows the page's binding field inside onShow.
                        DialogSearchDevBinding binding = DialogSearchDevBinding.bind(view);
                        binding.tvCancel.setOnClickListener(v -> dialog.dismiss());
                        // Pre-fills the last search so reopening the dialog shows the current
                        // filter.
                        binding.edtSearch.setText(searchTxt);
                        binding.tvOk.setOnClickListener(v -> {
                            dialog.dismiss();
                            // Stored before loadData so the refreshed query from page 1 uses the
                            // new text.
                            searchTxt = binding.edtSearch.getText().toString();
                            loadData(true, true);
                        });
                    }
                });
            });
        }
    }

    /**
     * Activates the selected card on the reader in bean. member is dereferenced without a check,
     * so it must be non-null here.
     */
    public void actCard(EcCardState bean) {
        if (selected == null) {
            mContext.toast("获取门卡信息失败，请重新打开此页面");
            return;
        }
        BaseDoorCardModel.actCardVpn(member.memberId, selected.cardId, bean.cardReaderId, new DataCallBack<Void>(mContext) {
            @Override
            public void onResponse(Void data) {
                super.onResponse(data);
                // On success the whole list reloads from page one with a progress context, so the
                // reader's new state comes from the server.
                loadData(true, true);
            }

            @Override
            public void onFail(ModelException e) {
                // Base failure handling goes through onFailNoToast instead of onFail; the dialog
                // below stands in for an error message.
                super.onFailNoToast(e);
                DoorCardPresenter.this.mContext.dialog("激活失败，是否通过蓝牙进行激活（请确保您已站在设备面前）", "下次再说", null,
                        "去激活", new AbstractActivity.OnDialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "user");
                                // The activation screen receives the card, the reader state, the
                                // member id and a "from" marker of "user".
                                bundle.putSerializable("card", selected);
                                bundle.putSerializable("cardState", bean);
                                bundle.putString("memberId", member.memberId);
                                DoorCardPresenter.this.mContext.go(ActivateOpenActivity.class, bundle, new AbstractActivity.OnActivityResultCallBack() {
                                    @Override
                                    public void onResultReturn(Intent intent) {
                                        // Marks the state object held by the adapter as active and
                                        // redraws, without reloading from the server.
                                        bean.activateStatus(true);
                                        adapter.notifyDataSetChanged();
                                        if (notifyRefresh != null) {
                                            notifyRefresh.run();
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable e) {

                                    }
                                });
                            }
                        });
            }
        });
    }
}
