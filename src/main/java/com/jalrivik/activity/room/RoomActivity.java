/*
 * Lists the current user's rooms in the selected community as a two-column grid, and acts on each
 * room through a bottom sheet. loadData fetches rooms for user.communityId into RoomAdapter and
 * tracks the inherited page counter. Pull-to-refresh, load-more, EventBus refresh notices and
 * successful sheet actions all lead back into loadData. Tapping a room opens a sheet that can view
 * residents, cancel a pending application, move out, or transfer the room when allowed. Cancelling
 * or leaving reloads this list and asks MainFragment to refresh through EventNotify.
 */
package com.jalrivik.activity.room;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.activity.R;
import com.jalrivik.activity.ResidentActivity;
import com.jalrivik.activity.databinding.RoomActivityBinding;
import com.jalrivik.adapter.RoomAdapter;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.domain.model.RoomModel;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.fragment.MainFragment;
import com.ixtaro.etcommon.activity.AbstractListActivity;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.uilib.adapter.recyclerview.MultiItemTypeAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.space.GridSpaceItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomActivity extends AbstractListActivity {
    RoomActivityBinding binding;
    RoomAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RoomActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Paired with the unregister in onDestroy, so onEvent receives bundles only between the
        // two calls.
        EventBus.getDefault().register(this);
        initView();
        loadData(true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        if (EventNotify.isRefresh(RoomActivity.class, bundle)) {
            page = 1;
            loadData(true, true);
        }
    }

    private void initView() {
        adapter = new RoomAdapter(mContext);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                RoomBean bean = adapter.getDatas().get(position);
                //底部显示对话框
                dialogBottom(R.layout.room_dialog, true, (bottomDialog, view1) -> {
                    View vLook = view1.findViewById(R.id.vLook);
                    View vMove = view1.findViewById(R.id.vMove);
                    // Viewing residents is offered only for authorised rooms.
                    vLook.setVisibility(bean.isAuthed() ? View.VISIBLE : View.GONE);
                    vLook.setOnClickListener(v -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("roomId", bean.roomId);
                        go(ResidentActivity.class, bundle);
                        bottomDialog.dismiss();
                    });
                    TextView vBind = (TextView) view1.findViewById(R.id.vBind);
                    // An unauthorised room means its application is still under review, so the
                    // same button is relabelled to cancel the application instead of moving out.
                    if (!bean.isAuthed()) vBind.setText("取消申请");//表明是未审核状态
                    vBind.setOnClickListener(v -> {
                        bottomDialog.dismiss();
                        // Pending rooms take the cancel path and return early, before the move-out
                        // code that needs the logged-in user's id.
                        if (!bean.isAuthed()) {
                            dialog("您申请的房间正在审核中，确定要取消申请吗？", "取消", null, "确定", new OnDialogClickListener() {
                                @Override
                                public void onClick(int which) {
                                    RoomModel.cancelApplyRoom(bean.roomId, new DataCallBack<Void>(mContext) {
                                        @Override
                                        public void onResponse(Void response) {
                                            super.onResponse(response);
                                            loadData(true, true);
                                            // Once the reload has been started, MainFragment is
                                            // also asked to refresh.
                                            EventNotify.refresh(getClass().getName(), MainFragment.class);
                                        }
                                    });
                                }
                            });
                            return;
                        }
                        LoginUser user = UserModel.currentUser(mContext);
                        if (user == null) return;
                        dialog("您确定要搬离该房间吗？", "取消", null, "确定", new OnDialogClickListener() {
                            @Override
                            public void onClick(int which) {
                                RoomModel.leaveRoom(bean.roomId, user.id, null, new DataCallBack<Void>(mContext) {
                                    @Override
                                    public void onResponse(Void response) {
                                        super.onResponse(response);
                                        loadData(true, true);
                                        EventNotify.refresh(RoomActivity.class.getName(), MainFragment.class);
                                        LogUtil.i("搬离房间，刷新主页");
                                    }
                                });
                            }
                        });

                    });
                    //判断是否可转让
                    if (bean.canMove()) {
                        vMove.setVisibility(View.VISIBLE);
                    } else {
                        vMove.setVisibility(View.GONE);
                    }
                    // canMove is checked again on click, so a hidden button never navigates. The
                    // sheet is dismissed either way.
                    vMove.setOnClickListener(v -> {
                        if (bean.canMove()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("roomId", bean.roomId);
                            go(RoomShareActivity.class, bundle);
                        }

                        bottomDialog.dismiss();
                    });


                });
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        binding.rcyRoom.setAdapter(adapter);
        binding.rcyRoom.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Grid spacing for two columns, with 20 dp and 10 dp converted to pixels for this screen's
        // density.
        binding.rcyRoom.addItemDecoration(new GridSpaceItemDecoration(2, (int) ScreenTool.dp2px(getResources(), 20), (int) ScreenTool.dp2px(getResources(), 10), true));
        binding.rcyRoom.setVisibleView(binding.tvAll);
        // Pull-to-refresh restarts from page 1, and load-more continues from the current page.
        // Neither shows the loading dialog.
        binding.rcyRoom.setOnRefreshListener(refreshLayout -> loadData(true, false));
        binding.rcyRoom.setOnLoadMoreListener(refreshLayout -> loadData(false, false));
    }

    /**
     * refresh resets page to 1 before the request. showDialog decides whether the callback gets
     * mContext or null. With no user or no chosen community, it only shows a prompt and sends no
     * request.
     */
    void loadData(boolean refresh, boolean showDialog) {
        LoginUser user = UserModel.currentUser(mContext);
        if (user == null || TextUtils.isEmpty(user.communityId)) {
            dialog("请先回到首页，选择小区");
            return;
        }
        if (refresh) page = 1;
        // Sends the current page number with a page size of 9999. The response handler advances
        // page only when rooms come back.
        RoomModel.roomList(user.communityId, page, 9999, new DataCallBack<List<RoomBean>>(showDialog ? mContext : null) {

            @Override
            public void onResponse(List<RoomBean> response) {
                super.onResponse(response);
                // Page 1 means a fresh load, so old rows are cleared before appending. Example:
                // the first load clears the list, adds the rooms and moves page to 2. A load-more
                // that then returns nothing sets no-more-data and leaves page at 2.
                if (page == 1) {
                    adapter.replaceAll(null);
                }
                if (response != null && response.size() > 0) {
                    binding.rcyRoom.setNoMoreData(false);
                    adapter.addAll(response);
                    page++;
                } else {
                    binding.rcyRoom.setNoMoreData(true);
                }
            }
        });

    }

}
