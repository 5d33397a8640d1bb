/*
 * Shows the rooms in the current user's selected community that a given member has not yet bound,
 * lets the user tick some, and binds them in one request. The member id and phone come from the
 * launching intent. Without the member id, or without a chosen community, the screen stops after a
 * dialog and never builds the list. RoomBindAdapter keeps each room's tick state in its status.
 * The submit button hands the ticked ids to CommunitySelectPresenter.checkIsAuth, and on success
 * the member screens are notified and MemberActivity is opened.
 */
package com.jalrivik.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrivik.activity.MemberActivity;
import com.jalrivik.activity.databinding.RoomBindActivityBinding;
import com.jalrivik.activity.face.DoorFaceActivity;
import com.jalrivik.activity.presenter.CommunitySelectPresenter;
import com.jalrivik.domain.bean.NoBoundRoom;
import com.jalrivik.domain.http.RoomApi;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.activity.AbstractListActivity;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.uilib.DialogUtil;

import java.util.List;
import java.util.Set;

/**
 * 房间绑定界面：根据所选小区，查询成员在小区下未绑定的房间
 */
public class RoomBindActivity extends AbstractListActivity {
    RoomBindAdapter adapter;
    RoomBindActivityBinding binding;
    LoginUser user;
    CommunitySelectPresenter presenter;
    //通过会员id 和 小区id 获取小区下未绑定的房间，并显示
    String memberId;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RoomBindActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle b = getIntent().getExtras();
        if (b != null) {
            memberId = b.getString("memberId");
            phone = b.getString("phone");
        }
        presenter = new CommunitySelectPresenter(this);
        // Both checks return before initView, which leaves adapter null. onNewIntent relies on
        // this to skip reloading.
        if (TextUtils.isEmpty(memberId)) {
            dialog("缺memberid");
            return;
        }
        user = UserModel.currentUser(this);
        if (user == null || TextUtils.isEmpty(user.communityId)) {
            dialog("没有选择小区，请回到首页选择小区");
            return;
        }
        initView();
    }

    private void initView() {
        binding.btnSubmit.setOnClickListener(v -> {
            go(MemberActivity.class);
        });
        adapter = new RoomBindAdapter(this);
        bindGroupRecyclerview(binding.rcyRoom, adapter, new Runnable() {
            @Override
            public void run() {
                loadData(false);
            }
        }, null);
        binding.rcyRoom.setVisibleView(binding.btnSubmit);

        binding.btnSubmit.setOnClickListener(v -> {
            // An empty list gets a toast. A non-empty list with nothing ticked still sends an
            // empty id set.
            if(adapter.getDatas().size()==0){
                toast("暂无可以绑定的房间");
                return;
            }
            //绑定选中的房间
            Set<String> roomIdSet = adapter.getSelected();
            presenter.checkIsAuth(roomIdSet, user.communityId, memberId, phone, new DataCallBack<Void>(mContext) {
                @Override
                public void onResponse(Void response) {
                    super.onResponse(response);
                    toast("绑定成功");
                    // MemberActivity and DoorFaceActivity are told to refresh, then MemberActivity
                    // is opened and this screen finishes.
                    notifyMemberRefresh();
                    go(MemberActivity.class);
                    finish();
                }
            });
        });
        loadData(true);
    }

    /**
     * 收到新的Intent时直接刷新
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance receives a new intent, this reloads with a loading dialog.
        // Extras are not re-read, so memberId and phone stay as first delivered.
        if (adapter != null)
            loadData(true);
    }

    void loadData(boolean showDialog) {
        if (showDialog)
            DialogUtil.showLoadingDialog(mContext);
        RoomApi roomApi = RetrofitUtil.getAPI(RoomApi.class);
        roomApi.memberNotBoundRooms(user.communityId, memberId).enqueue(new CommonCallback<List<NoBoundRoom>, Object>() {

            @Override
            public Object convert(List<NoBoundRoom> response) {
                // Each room is stamped with memberId, so it carries the member when forwarded to
                // the check screens. A null or empty response leaves the current rows in place.
                if (response != null && response.size() != 0) {
                    for (NoBoundRoom r : response)
                        r.memberId = memberId;
                    adapter.replaceAll(response);
                }
                return null;
            }

        });
    }

    private void notifyMemberRefresh() {
        EventNotify.refresh(RoomBindActivity.class.getName(), MemberActivity.class, DoorFaceActivity.class);
    }

}
