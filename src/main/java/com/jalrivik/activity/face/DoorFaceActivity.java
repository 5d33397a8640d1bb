/*
 * Shows a household member's face-unlock settings and answers the callbacks of a FaceSetPresenter,
 * which drives the device list. The member bean arrives serialized in the launch bundle. If there
 * is a logged-in user with a community id, onCreate builds the presenter and tells it whether the
 * member has no rooms. The presenter then calls back here to read the member id and the
 * auto-activation flag, to replace the photo through a guide screen, and to hand devices to
 * FaceBindActivity. EventBus refresh events aimed at this class make the presenter reload its
 * devices.
 */
package com.jalrivik.activity.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrivik.activity.CommunityAddActivity;
import com.jalrivik.activity.MemberActivity;
import com.jalrivik.activity.databinding.DoorfaceActivityBinding;
import com.jalrivik.activity.room.RoomBindActivity;
import com.jalrivik.domain.bean.MemberBean;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.activity.AbstractListActivity;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.FaceSetPresenter;
import com.ixtaro.etcommon.databinding.FacesetActivityBinding;
import com.ixtaro.etcommon.domain.bean.FaceDev;
import com.ixtaro.etcommon.domain.bean.PhotoBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoorFaceActivity extends AbstractListActivity implements FaceSetPresenter.FaceSetListener {

    FacesetActivityBinding binding;
    DoorfaceActivityBinding root;
    MemberBean member;
    FaceSetPresenter presenter;

    /**
     * Stores the member under the "member" key that onCreate reads back. The context must be a
     * BaseActivity, or the cast throws.
     */
    public static void start(Context context, MemberBean member) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("member", member);
        ((BaseActivity) context).go(DoorFaceActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = DoorfaceActivityBinding.inflate(getLayoutInflater());
        // The face-set layout is inflated into the root binding's view and attached to it, so both
        // bindings share one content view.
        binding = FacesetActivityBinding.inflate(getLayoutInflater(), root.getRoot(), true);
        setContentView(root.getRoot());
        // Registration happens before the parameter checks return early, so it always pairs with
        // the unconditional unregister in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            member = (MemberBean) bundle.getSerializable("member");
        }
        // Without a member, no presenter is built and the screen only shows an error dialog.
        if (member == null) {
            dialog("缺member参数，请返回成员管理重试");
            return;
        }
        LoginUser loginUser = UserModel.currentUser(mContext);
        if (loginUser != null && !TextUtils.isEmpty(loginUser.communityId)) {
            // The fourth argument is true when rooms is null or empty. A member with zero rooms
            // passes true, and a member with two rooms passes false.
            presenter = new FaceSetPresenter(binding, loginUser.communityId, member.rooms == null || member.rooms.size() == 0, this, this);
        } else {
            // Here presenter stays null, which onEvent checks before reloading.
            dialog("请回到首页先选择小区");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        // Only bundles that EventNotify marks as a refresh for this class trigger a reload.
        // FaceBindActivity posts one after a successful activation.
        if (EventNotify.isRefresh(DoorFaceActivity.class, bundle)) {
            if (presenter != null) {
                presenter.loadDevs(true, true);
            }
        }
    }

    @Override
    public String getMemberId() {
        return member.memberId;
    }

    @Override
    public boolean isEnableFace() {
        // Auto-activation is stored as an int, and only the value 1 counts as enabled.
        return member.faceAutoActivate == 1;
    }

    @Override
    public void setEnable(boolean enable) {
        // Updates the local bean first, then posts a refresh to MemberActivity with this class's
        // name as the sender.
        member.faceAutoActivate = enable ? 1 : 0;
        EventNotify.refresh(getClass().getName(), MemberActivity.class);
    }

    @Override
    public void actFaceByBle(FaceDev faceDev, PhotoBean photo) {
        // Only the confirm button opens FaceBindActivity, for this single device and the photo's
        // face URL. Cancel has no listener.
        dialog(String.format("手动开通人脸开门功能需要在我们的门禁设备 %s 面前", faceDev.deviceName)
                , "取消", null, "确定", new AbstractActivity.OnDialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        FaceBindActivity.start(DoorFaceActivity.this, member.memberId, photo.memberFaceUrl, faceDev);
                    }
                });
    }

    @Override
    public void changeFace(ModelCallBack<String> callBack) {
        // The guide is opened for a result. On return, the callback receives the package name plus
        // ".user.fileprovider" rather than anything from the returned intent. Failures are wrapped
        // in a ModelException.
        go(FaceChangeGuideActivity.class, new AbstractActivity.OnActivityResultCallBack() {
            @Override
            public void onResultReturn(Intent intent) {
                callBack.onResponse(getPackageName() + ".user.fileprovider");
            }

            @Override
            public void onFail(Throwable e) {
                callBack.onFail(new ModelException(e));
            }
        });
    }

    @Override
    public void activateAll(List<FaceDev> list, PhotoBean photoBean) {
        // Passes every listed device at once. With more than one device, FaceBindActivity does not
        // close itself after success.
        FaceBindActivity.start(DoorFaceActivity.this, member.memberId, photoBean.memberFaceUrl, list);
    }

    @Override
    public void bindRoom() {
        LoginUser loginUser = UserModel.currentUser(mContext);
        // When the member is the logged-in user, the flow moves to adding a community and closes
        // this screen. For anyone else, the member's id and phone go to RoomBindActivity.
        if (member.memberId.equals(loginUser.memberId)) {
            //当前登录用户本人
            go(CommunityAddActivity.class);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("memberId", member.memberId);
            bundle.putString("phone", member.phone);
            go(RoomBindActivity.class, bundle);
        }
    }

    // Row actions of the app's DoorFaceAdapter, answered by the presenter that owns the device list.
    public void actFace(ModelCallBack<Void> back, boolean pending, String... ids) { presenter.actFace(back, pending, ids); }
    public void actFaceByBle(FaceDev dev) { presenter.actFaceByBle(dev); }
}
