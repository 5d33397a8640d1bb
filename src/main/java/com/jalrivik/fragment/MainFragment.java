/*
 * Drives the community home screen: a paged horizontal list of the user's Bluetooth door locks
 * with a page indicator, the list of room applications, a banner ad carousel, and shortcut buttons
 * that open other screens only once a community is chosen. loadData runs a chain of requests. The
 * presenter first resolves the selected community. Then the lock list is fetched, then the
 * applied-room list, and checkEmpty picks which empty-state views to show. After the lock request
 * starts, a real-name query runs and gates the ad-status query that turns the banner on or off.
 * When a lock request fails with error code 2007, the presenter's clearCache override clears the
 * stored community and empties the lists. EventBus refresh events reload the data at most once per
 * 1000 ms, and onDestroyView unregisters listeners, drops pending handler posts and releases the
 * presenter and the carousel.
 */
package com.jalrivik.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.activity.AccessActivity;
import com.jalrivik.activity.CommunityActivity;
import com.jalrivik.activity.CommunityAddActivity;
import com.jalrivik.activity.MainActivity;
import com.jalrivik.activity.MemberActivity;
import com.jalrivik.activity.databinding.FragmentMainBinding;
import com.jalrivik.activity.lock.LockActivity;
import com.jalrivik.activity.login.LoginActivity;
import com.jalrivik.activity.room.RoomActivity;
import com.jalrivik.adapter.IndicatorAdapter;
import com.jalrivik.adapter.MainAdapter;
import com.jalrivik.adapter.MainRoomAdapter;
import com.jalrivik.domain.bean.ApplyRoom;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.domain.model.AdvertModel;
import com.jalrivik.domain.model.MemberModel;
import com.jalrivik.domain.model.RoomModel;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.user.R;
import com.jalrivik.util.ScrollImageView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.ixtaro.etcommon.BaseFragment;
import com.ixtaro.etcommon.GreatDataHelper;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.activity.AuthKeyActivity;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.MainPresenter;
import com.ixtaro.etcommon.domain.bean.AdvertBean;
import com.ixtaro.etcommon.domain.bean.EncryptRealName;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.etcommon.receiver.MessageReceiver;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ValidClick;
import com.ixtaro.lib.uilib.DialogUtil;
import com.ixtaro.lib.uilib.adapter.recyclerview.MultiItemTypeAdapter;
import com.ixtaro.lib.uilib.recyclerview.HorizontalPageLayoutManager;
import com.ixtaro.lib.uilib.recyclerview.PagingScrollHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * 小区页
 */
public class MainFragment extends BaseFragment implements NativeADUnifiedListener {

    /**
     * Set in onCreateView; every view access in this class goes through it, including the ones
     * inside asynchronous callbacks.
     */
    private FragmentMainBinding binding;
    /**
     * Created with the looper of the thread that builds the fragment. It carries UI work posted
     * from clearCache and onADLoaded, and onDestroyView sets it to null, so later posts from
     * clearCache are skipped.
     */
    Handler mainHandler = new Handler();
    /**
     * Carousel built in onADLoaded and replaced on each accepted ad batch; it is cleared and
     * destroyed when the banner is switched off or the view is destroyed.
     */
    private ScrollImageView scrollImageView;
    /**
     * Created lazily in setAdBannerImage and reused by later reloads; this fragment receives its
     * results through onADLoaded and onNoAD.
     */
    NativeUnifiedAD mAdManager;
    MainAdapter bleLockAdapter;
    MainRoomAdapter roomAdapter;
    IndicatorAdapter indicatorAdapter;
    PagingScrollHelper scrollHelper;
    /**
     * Passed to the paged layout manager and, with the lock count, to the indicator; for example,
     * five locks give indicatorAdapter.setData(2, 5).
     */
    int pageSize = 2;
    private MainPresenter presenter;
    /**
     * Starts at 0, so the first refresh event always passes the 1000 ms check in onEvent.
     */
    long refreshAt; //上次刷新的时间戳

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentMainBinding.inflate(inflater, container, false);
        LogUtil.i("onCreateView");
        // The presenter is created here with an overridden clearCache; loadRemoteLock's onFail
        // calls it to decide whether the error toast is suppressed.
        this.presenter = new MainPresenter(this.mContext) {
            @Override
            public boolean clearCache(ModelException me) {
                // Only error code 2007 triggers the reset; a null exception or any other code
                // returns false, and the caller keeps its normal failure handling.
                if (me != null && me.errCode == 2007) {
                    LoginUser currentUser = UserModel.currentUser(mContext);
                    if (currentUser != null) {
                        // Blanking the id and name and saving the user back makes check() and
                        // loadApplyRoom treat the user as having no community from now on.
                        currentUser.communityId = "";
                        currentUser.communityName = "";
                        UserModel.currentUser(mContext, currentUser);
                        //清空小区数据
                        LitePal.deleteAll(CommunityBean.class);
                        UserModel.refuseAuth();
                        // The UI reset goes through the handler; once onDestroyView has nulled it,
                        // this branch is skipped and the destroyed binding is not touched.
                        if (mainHandler != null)
                            mainHandler.post(() -> {
                                binding.tvLocation.setText(R.string.main_1);
                                // Empties the lock list, sets the indicator to zero items and
                                // returns the pager to the first page, so list and indicator stay
                                // consistent.
                                bleLockAdapter.replaceAll(null);
                                indicatorAdapter.setData(pageSize, 0);
                                if (scrollHelper != null)
                                    scrollHelper.scrollToPosition(0);
                                roomAdapter.replaceAll(null);
                                DialogUtil.dismissDialog(); //关闭loading
                            });
                    }
                    // Returns true for code 2007 even when no user is stored, so the caller still
                    // takes the no-toast path.
                    return true;
                }
                return false;
            }
        };
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i("onViewCreated");
        // Registered here and unregistered in onDestroyView, so onEvent only runs while the
        // binding belongs to a live view.
        EventBus.getDefault().register(this); //注册EvenBus通知
        MessageReceiver.register(mContext);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel exists only after an ad batch has been accepted, hence the null check
        // before resuming it.
        if (scrollImageView != null)
            scrollImageView.resume();
        // Requests a redraw of the lock list from the main thread's next frame when the screen
        // comes back.
        binding.rcyDoors.postInvalidate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        MessageReceiver.unRegister(mContext);
        if (mainHandler != null) {
            // Clears every pending post, including clearCache's UI reset and the carousel setup
            // from onADLoaded, so none of them runs after the view is gone.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (scrollImageView != null) {
            scrollImageView.clear();
            scrollImageView.destroy();
        }
        if(this.presenter!=null)
            this.presenter.release();
    }

    /**
     * 监听EvenBus通知回调
     * 1000 ms内不去刷新一遍
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        // Throttle example: refreshAt is 10000 and an event comes at 10600; the gap is 600 < 1000,
        // so it is skipped and refreshAt is unchanged. An event at 11200 reloads and sets
        // refreshAt to 11200. Skipped events do not extend the window.
        if (EventNotify.isRefresh(MainFragment.class, bundle)) {
            long curMills = System.currentTimeMillis();
            if ((curMills - refreshAt) >= 1000) {
                loadData();
                refreshAt = curMills;
            }
        }
        // Checked separately from the refresh test; it finishes the host activity, so mContext
        // must be an Activity.
        if (EventNotify.isExitApp(bundle)) //退出APP 结束页面
            ((Activity) mContext).finish();
    }

    /**
     * 申请房间 需要做实名
     */
    public void applyRoom() {
        // Users without a member id go to login. Otherwise checkAuth runs the real-name check, and
        // only its success callback opens the room application screen.
        LoginUser currentUser = UserModel.currentUser(mContext);
        if (currentUser == null || TextUtils.isEmpty(currentUser.memberId)) {
            go(LoginActivity.class);
        } else {
            // Casts mContext to MainActivity, so this method needs MainActivity as the host.
            UserModel.checkAuth(((MainActivity) mContext)
                    , currentUser
                    , new DataCallBack<Void>() {
                        @Override
                        public void onResponse(Void data) {
                            super.onResponse(data);
                            go(CommunityAddActivity.class);//跳转到权限申请页面
                        }
                    });
        }
    }

    /**
     * Creates both lists before the first loadData, because loadData's callbacks write into
     * bleLockAdapter, indicatorAdapter and roomAdapter without null checks.
     */
    private void initView() {
        //小区
        binding.tvLocation.setOnClickListener(v -> {
            go(CommunityActivity.class);
        });
        // The authority and apply buttons share this listener, so both go through the login and
        // real-name checks in applyRoom.
        View.OnClickListener onClickListener = v -> applyRoom();
        initBleLockView();
        initRoomView();
        binding.btnAuthority.setOnClickListener(onClickListener);
        binding.btnApply.setOnClickListener(onClickListener);
        // These four shortcuts are gated by check(), which shows a dialog and blocks navigation
        // when no community is selected.
        binding.btnMember.setOnClickListener(v -> {
            if (check())
                go(MemberActivity.class);
        });
        binding.btnPwdOpen.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The bundle is built on every click, but it is only passed on when check() succeeds.
            bundle.putString("clientType", "USER");
            if (check())
                go(AuthKeyActivity.class, bundle);
        });
        binding.btnComeRecord.setOnClickListener(v -> {
            if (check())
                go(AccessActivity.class);
        });
        binding.btnRoomMgr.setOnClickListener(v -> {
            if (check())
                go(RoomActivity.class);
        });
        //刷新
        binding.srlRefresh.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh calls loadData directly, bypassing onEvent's 1000 ms throttle.
            // finishRefresh is called at once, so the spinner stops before the asynchronous
            // requests return.
            loadData();
            refreshLayout.finishRefresh();
        });
        binding.srlRefresh.setEnableNestedScroll(true);
        binding.srlRefresh.setEnableLoadMore(false);
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int position = scrollY;
            // Refresh is allowed only at the very top; for example, at scrollY 120 a downward pull
            // scrolls the content instead of reloading.
            binding.srlRefresh.setEnableRefresh(position == 0);
        });

        loadData();
    }

    /**
     * 设置广告图片
     */
    private void setAdBannerImage() {
        // The banner flag comes from the stored ad config for the current community. When it is
        // on, three ads are requested and the result arrives in onADLoaded or onNoAD.
        if (AdvertModel.currentAdvertCfg(mContext).currentAdvertCommunity(mContext).isBannerOn()) {
            if (mAdManager == null)
                mAdManager = new NativeUnifiedAD(mContext, "YOUR_AD_POSITION_ID", this);
            mAdManager.loadData(3); // 加载广告的数据请求
            LogUtil.i("允许播轮播图广告");
            binding.llAd.setVisibility(View.VISIBLE);
        } else {
            LogUtil.i("禁止播轮播图广告");
            //清空广告
            if (scrollImageView != null) {
                scrollImageView.clear();
                scrollImageView.destroy();
            }
            // INVISIBLE rather than GONE, so the banner area keeps its space in the layout while
            // empty.
            binding.llAd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检测是否选择小区
     */
    boolean check() {
        // Treats a missing user and an empty community id the same way: a dialog is shown and
        // false is returned, so the caller skips navigation.
        LoginUser currentUser = UserModel.currentUser(mContext);
        if (currentUser == null || TextUtils.isEmpty(currentUser.communityId)) {
            ((BaseActivity) mContext).dialog("请先选择小区");
            return false;
        }
        return true;
    }

    /**
     * 申请房间
     */
    private void initRoomView() {
        // Created only once. Its refresh callback reads the current user when it fires, not the
        // user at creation time, and reloads the room list.
        if (roomAdapter == null)
            roomAdapter = new MainRoomAdapter(mContext, () -> {
                // 刷新
                loadApplyRoom(UserModel.currentUser(mContext));
            });
        binding.rcyRoom.setAdapter(roomAdapter);
        // The room list is laid out vertically with a plain linear layout manager.
        binding.rcyRoom.setLayoutManager(new LinearLayoutManager(mContext));
        binding.rcyRoom.setVisibleView(binding.tvRoomJudge);
    }

    void openDoor(BleLockBean bleLockBean) {
        // Does nothing unless the host is MainActivity; the single lock is wrapped in a one-item
        // list because MainActivity.openDoor takes a list.
        if (mContext instanceof MainActivity) {
            List<BleLockBean> list = new ArrayList<>();
            list.add(bleLockBean);
            ((MainActivity) mContext).openDoor(list);
        }
    }

    /**
     * 蓝牙门禁
     */
    private void initBleLockView() {
        // The adapter survives repeated calls, but the click listener and the pager setup below
        // are installed again each time.
        if (bleLockAdapter == null) {
            bleLockAdapter = new MainAdapter(mContext);
        }
        bleLockAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Negative positions, such as a holder that is no longer bound, are ignored before
                // indexing into the data list.
                if (position < 0) return;
                // Same click guard as the dialog's Bluetooth button, here with interval argument
                // 1; a rejected click does nothing.
                if (ValidClick.canClick(v.getId(), 1)) {
                    BleLockBean bleLockBean = bleLockAdapter.getDatas().get(position);
                    // Locks that allow remote access get a dialog offering Bluetooth or remote
                    // opening; all others are opened over Bluetooth straight away.
                    if (bleLockBean.canRemoteAccess()) {
                        dialog(R.layout.dialog_main_2, (dialog, dialogView) -> {
                            TextView tvName = dialogView.findViewById(R.id.tvName);
                            View tvBleOpen = dialogView.findViewById(R.id.tvBleOpen);
                            View tvRemoteOpen = dialogView.findViewById(R.id.tvRemoteOpen);
                            View imgClose = dialogView.findViewById(R.id.imgClose);
                            // The title joins building and device name, for example building "B2"
                            // and device "Gate" give "B2-Gate".
                            tvName.setText(String.format("%s-%s", bleLockBean.buildingName, bleLockBean.deviceName));
                            imgClose.setOnClickListener(onClickListener -> dialog.dismiss());
                            // The dialog is dismissed whether or not the 2-second guard lets the
                            // click through; a rejected click only shows a toast.
                            tvBleOpen.setOnClickListener(view1 -> {
                                //不能两次点击间隔小于2秒
                                if (ValidClick.canClick(view1.getId(), 2)) {
                                    openDoor(bleLockBean);
                                } else {
                                    toast("你点的太快了");
                                }
                                dialog.dismiss();
                            });
                            // The dialog closes first, then the device id is sent to the server;
                            // the success toast appears only when the response arrives.
                            tvRemoteOpen.setOnClickListener(view2 -> {
                                dialog.dismiss();
                                RoomModel.remoteOpen(bleLockBean.devId, new DataCallBack<Void>(mContext) {
                                    @Override
                                    public void onResponse(Void data) {
                                        super.onResponse(data);
                                        toast("开锁成功");
                                    }
                                });
                            });
                        }, new boolean[]{true});
                    } else {
                        openDoor(bleLockBean);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Returns false so long presses are not consumed.
                return false;
            }
        });
        binding.rcyDoors.setAdapter(bleLockAdapter);
        binding.rcyDoors.setVisibleView(binding.llMyDoor);

        //指示器
        indicatorAdapter = new IndicatorAdapter(mContext);
        binding.indicator.setAdapter(indicatorAdapter);
        // The indicator is a horizontal linear list, separate from the paged lock list it follows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.indicator.setLayoutManager(layoutManager);

        // 设置页面滚动的辅助类
        scrollHelper = new PagingScrollHelper();
        HorizontalPageLayoutManager pageLayoutManager = new HorizontalPageLayoutManager(1, pageSize);
        scrollHelper.setUpRecycleView(binding.rcyDoors);
        // The pager reports zero-based page indexes, while the indicator is selected one-based;
        // for example, the second page (index 1) selects 2.
        scrollHelper.setOnPageChangeListener(index -> indicatorAdapter.setSelect(index + 1));
        scrollHelper.updateLayoutManger();
        scrollHelper.scrollToPosition(0);
        binding.rcyDoors.setHorizontalScrollBarEnabled(true);
        binding.rcyDoors.setLayoutManager(pageLayoutManager);

        //全部我的门禁
        binding.tvMore.setOnClickListener(v -> {
            // The full current lock list is stored under the key "myLock" before LockActivity is
            // opened.
            GreatDataHelper.getInstance().saveData("myLock", bleLockAdapter.getDatas());
            go(LockActivity.class);
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Fetches the ad status, then applies the banner setting through setAdBannerImage; it runs
        // at the end of the real-name step.
        Runnable queryAdverse = new Runnable() {
            @Override
            public void run() {
                AdvertModel.userADStatus(mContext, new DataCallBack<AdvertBean>() {
                    @Override
                    public void onResponse(AdvertBean data) {
                        super.onResponse(data);
                        //设置轮播广告
                        setAdBannerImage();
                    }
                });
            }
        };
        // Updates the location label, then starts two chains: locks followed by rooms, and
        // real-name info followed by ad status.
        Runnable queryLockLists = new Runnable() {
            @Override
            public void run() {
                LoginUser currentUser = UserModel.currentUser(mContext);
                // A missing user or no selected community shows the placeholder string main_1
                // instead of a community name.
                if (currentUser == null || !currentUser.isSelectCommunity()) {
                    binding.tvLocation.setText(R.string.main_1);
                } else {
                    binding.tvLocation.setText(currentUser.communityName);
                }
                // loadRemoteLock calls this callback on both success and failure, so the room
                // list, and with it checkEmpty, always loads after the lock request.
                loadRemoteLock(currentUser, new DataCallBack<Void>() {
                    @Override
                    public void onResponse(Void data) {
                        super.onResponse(data);
                        //加载房间列表 不存在房间无需访问服务器 直接显示缺省页
                        loadApplyRoom(currentUser);
                    }
                });

                //查询用户实名认证信息，完成后再查询广告状态
                if (currentUser != null)
                    MemberModel.encryptRealNameInfo(mContext, currentUser.memberId, new ModelCallBack<EncryptRealName>() {
                        @Override
                        public void onResponse(EncryptRealName data) {
                            // Success and failure both continue to the ad query, so the banner
                            // state is refreshed either way; a null user skips straight to it.
                            queryAdverse.run();
                        }

                        @Override
                        public void onFail(ModelException me) {
                            queryAdverse.run();
                        }
                    });
                else
                    queryAdverse.run();
            }
        };
        //获取用户选择的小区
        presenter.userSelectCommunity(new ModelCallBack<Void>() {
            // The presenter resolves the user's community first; on failure its message is shown
            // and loading still goes on with the stored user.
            @Override
            public void onResponse(Void data) {
                queryLockLists.run();
            }

            @Override
            public void onFail(ModelException me) {
                toast(me.getMessage());
                queryLockLists.run();
            }
        });
    }

    /**
     * 加载申请的房间列表
     */
    void loadApplyRoom(LoginUser currentUser) {
        // With no community no request is sent. Authenticated users get a prompt to pick a
        // community, and checkEmpty still runs so the empty views match.
        if (currentUser == null || TextUtils.isEmpty(currentUser.communityId)) {
            if (currentUser != null && currentUser.isAuthed())
                toast("请点击左上角选择小区");
            checkEmpty();
        } else {
            RoomModel.applyRoomList(currentUser.communityId, new DataCallBack<List<ApplyRoom>>() {
                @Override
                public void onResponse(List<ApplyRoom> data) {
                    super.onResponse(data);
                    // Null data keeps the previous room list instead of clearing it.
                    if (data != null)
                        roomAdapter.replaceAll(data);

                    // checkEmpty runs after both success and failure, so the empty views always
                    // reflect the final item counts.
                    checkEmpty();
                }

                @Override
                public void onFail(ModelException me) {
                    checkEmpty();
                }
            });
        }
    }

    void loadRemoteLock(LoginUser currentUser, ModelCallBack<Void> callDefaultAddress) {
        // A missing user or an empty id is normalized to null; the lock request is still sent with
        // a null community id.
        String communityId = (currentUser == null || TextUtils.isEmpty(currentUser.communityId)) ? null : currentUser.communityId;
        RoomModel.bleLockList(communityId, new DataCallBack<List<BleLockBean>>() {
                    @Override
                    public void onResponse(List<BleLockBean> data) {
                        super.onResponse(data);
                        LogUtil.i(String.format("loadRemoteLock(communityId=%s) result is empty =%s", (currentUser != null ? currentUser.communityId : ""), (data == null || data.size() == 0)));
                        //门禁
                        if (data != null) {
                            // Null data keeps the old list. New data resets the indicator to the
                            // new count and scrolls back to page one, so indicator and pager
                            // agree.
                            bleLockAdapter.replaceAll(data);
                            indicatorAdapter.setData(pageSize, bleLockAdapter.getItemCount());
                            if (scrollHelper != null)
                                scrollHelper.scrollToPosition(0);
                        }

                        //如果门禁数量达到50个，需要显示全部我的门禁
                        if (bleLockAdapter.getItemCount() >= 50)
                            binding.tvMore.setVisibility(View.VISIBLE);
                        else
                            binding.tvMore.setVisibility(View.GONE);

                        // Runs after the lock list and the "more" link are updated; that link
                        // shows at 50 or more locks (50 shows, 49 hides).
                        callDefaultAddress.onResponse(null);
                    }

                    @Override
                    public void onFail(ModelException me) {
                        // clearCache returns true for code 2007, and the failure is then handled
                        // without a toast because the reset handles the UI; other errors use the
                        // default failure handling.
                        if (presenter.clearCache(me))
                            super.onFailNoToast(me);
                        else
                            super.onFail(me);
                        // The chain continues even after a failure, so rooms and empty-state views
                        // still load.
                        callDefaultAddress.onResponse(null);
                    }
                }
        );
    }

    /**
     * 检测是否显示门禁空视图/房间空视图
     */
    private void checkEmpty() {
        // All three views are hidden first and then shown again case by case, so no view from an
        // earlier state is left visible.
        binding.empty.setVisibility(View.GONE);
        binding.tvLockEmpty.setVisibility(View.GONE);
        binding.llMyDoor.setVisibility(View.GONE);

        // With no locks and no rooms, a user with no community gets the no-permission prompt at
        // once; otherwise the room list decides the message.
        if (bleLockAdapter.getItemCount() == 0 && roomAdapter.getItemCount() == 0) {
            LoginUser currentUser = UserModel.currentUser(mContext);
            String roomCommunityId = null;
            if (currentUser != null && !TextUtils.isEmpty(currentUser.communityId)) {
                roomCommunityId = currentUser.communityId;
            }
            if (TextUtils.isEmpty(roomCommunityId)) {
                binding.empty.setVisibility(View.VISIBLE);
                binding.tvEmpty.setText("暂未获得开门权限");
                binding.tvEmpty.setTextSize(20);
                binding.btnAuthority.setVisibility(View.VISIBLE);
            } else {
                // Page 1 with size 9999 fetches all the community's rooms in one request.
                RoomModel.roomList(roomCommunityId, 1, 9999, new DataCallBack<List<RoomBean>>(null) {
                            @Override
                            public void onFail(ModelException me) {
                                super.onFail(me);
                                binding.empty.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onResponse(List<RoomBean> data) {
                                super.onResponse(data);
                                boolean authed = false;
                                // waitVerify starts true and turns false at the first room not
                                // under review, while authed turns true if any room is
                                // authenticated. For example, rooms [under review, authenticated]
                                // give waitVerify false and authed true.
                                boolean waitVerify = true;
                                if (data == null || data.size() == 0) {
                                    binding.empty.setVisibility(View.VISIBLE);
                                    binding.tvEmpty.setText("暂未获得开门权限");
                                    binding.tvEmpty.setTextSize(20);
                                    binding.btnAuthority.setVisibility(View.VISIBLE);
                                } else {
                                    for (RoomBean roomBean : data) {
                                        if (!roomBean.waitVerify())
                                            waitVerify = false;
                                        if (roomBean.isAuthed())
                                            authed = true;
                                    }
                                    if (waitVerify) {
                                        binding.empty.setVisibility(View.VISIBLE);
                                        // The message names only the first room's building and
                                        // room; every room is under review in this branch.
                                        binding.tvEmpty.setText(String.format("您的 %s 房间正在审核中，请耐心等待1~2个工作日", StringUtils.removeNull(data.get(0).buildingName) + StringUtils.removeNull(data.get(0).roomName)));
                                        binding.tvEmpty.setTextSize(15);
                                        // INVISIBLE hides the apply button but keeps its place in
                                        // the layout.
                                        binding.btnAuthority.setVisibility(View.INVISIBLE);
                                    } else if (authed) {
                                        //已认证
                                        if (bleLockAdapter.getItemCount() == 0) {
                                            binding.tvLockEmpty.setVisibility(View.VISIBLE);
                                            binding.llMyDoor.setVisibility(View.VISIBLE);
                                        } else if (bleLockAdapter.getItemCount() > 0) {
                                            binding.llMyDoor.setVisibility(View.VISIBLE);
                                        }
                                        // Leaves only this callback; the views shown above stay as
                                        // they are.
                                        return;
                                    } else {
                                        binding.empty.setVisibility(View.VISIBLE);
                                        binding.tvEmpty.setText("暂未获得开门权限");
                                        binding.tvEmpty.setTextSize(20);
                                        binding.btnAuthority.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                );
            }
        } else if (bleLockAdapter.getItemCount() == 0 && roomAdapter.getItemCount() > 0) { //只存在房间
            // Rooms exist but no locks: the "my door" section is shown with its empty-lock hint
            // instead of the global empty view.
            binding.tvLockEmpty.setVisibility(View.VISIBLE);
            binding.llMyDoor.setVisibility(View.VISIBLE);
        }

        // 存在门禁时显示我的门禁
        if (bleLockAdapter.getItemCount() > 0) {
            // Any lock makes the "my door" section visible, whichever branch ran above.
            binding.llMyDoor.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logs the error code and message; the banner area keeps whatever visibility
        // setAdBannerImage gave it.
        LogUtil.i(String.format(Locale.CHINA, "onNoAD, eCode=%d, errorMsg=%s",
                adError.getErrorCode(),
                adError.getErrorMsg()));
    }

    //上次加载广告的时间戳
    private long mDownTime = 0;

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        LogUtil.i("onADLoaded");
        // Batches arriving within 2000 ms of the last accepted one are dropped; for example,
        // accepted at 50000 and next at 51500 gives 1500 < 2000, so it is skipped. mDownTime
        // starts at 0, so the first batch passes.
        if (Math.abs(System.currentTimeMillis() - mDownTime) < 2000) {
            return;
        }
        mDownTime = System.currentTimeMillis();
        binding.vPager.setVisibility(View.VISIBLE);

        // After onDestroyView has nulled the handler, a new one bound to the main looper is
        // created so the post below has a target.
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());

        // The old carousel is cleared but not destroyed before a new one is built from this batch
        // into vPager and llFatherInside; nothing is built without a context.
        mainHandler.post(() -> {
            //清空广告
            if (scrollImageView != null)
                scrollImageView.clear();
            //设置轮播广告
            if (mContext != null) {
                scrollImageView = new ScrollImageView(mContext);
                scrollImageView.setValue(binding.vPager, binding.llFatherInside, list);
            }
        });
    }
}
