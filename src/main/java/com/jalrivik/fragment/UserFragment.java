/*
 * Shows the signed-in user's profile screen: avatar, display name, an id line and a badge for the
 * real-name verification state, plus entry points to settings, messages, about, policies and
 * logout. The view binding is created in onCreateView, given its click listeners once in
 * onViewCreated, and cleared in onDestroyView. initData reloads the shown user on every onResume
 * and again whenever the fragment becomes visible after being hidden. Both initData and applyAuth
 * read the current LoginUser from UserModel and send the user to LoginActivity when no usable user
 * exists.
 */
package com.jalrivik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivik.activity.MessageActivity;
import com.jalrivik.activity.auth.AuthTypeActivity;
import com.jalrivik.activity.databinding.FragmentUserBinding;
import com.jalrivik.activity.login.LoginActivity;
import com.jalrivik.activity.set.AboutUsActivity;
import com.jalrivik.activity.set.SetActivity;
import com.jalrivik.activity.set.SetMyActivity;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.BaseFragment;
import com.ixtaro.etcommon.GlideUtil;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;

public class UserFragment extends BaseFragment {

    /**
     * Holds the inflated layout only between onCreateView and onDestroyView; outside that span it
     * is null, so code that touches it must run while the view exists.
     */
    private FragmentUserBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("onCreateView");
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentUserBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i("onViewCreated");
        initViewEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("onResume");
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.i("onDestroyView");
        // Dropping the binding lets the old view hierarchy be released, since the fragment
        // instance can outlive its view.
        binding = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onResume does not fire when a hidden fragment is shown again through hide/show
        // transactions, so the data is reloaded here too, to pick up changes made while it was
        // hidden.
        if (!hidden) {
            initData();
        }
    }

    private void initViewEvent() {
        binding.btnExit.setOnClickListener(view -> {
            dialog("您确定要退出登录吗？", true,
                    "取消",
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The success and failure callbacks both open LoginActivity and finish
                            // the host activity, so the user leaves this screen whether or not the
                            // exit call succeeds.
                            UserModel.exit(mContext, new DataCallBack<Void>(mContext) {
                                @Override
                                public void onResponse(Void data) {
                                    super.onResponse(data);
                                    go(LoginActivity.class);
                                    finishActivity();
                                }

                                @Override
                                public void onFail(ModelException e) {
                                    super.onFail(e);
                                    go(LoginActivity.class);
                                    finishActivity();
                                }
                            });
                        }
                    });
        });
        // Tapping the verification badge runs the same flow as the public applyAuth method.
        binding.imgAuthed.setOnClickListener(view -> applyAuth());
        binding.tvSet.setOnClickListener(view -> go(SetActivity.class));
        binding.vMsg.setOnClickListener(view -> go(MessageActivity.class));
        binding.vAbout.setOnClickListener(view -> go(AboutUsActivity.class));
        binding.vMy.setOnClickListener(view -> go(SetMyActivity.class));
        binding.tvServerPolicy.setOnClickListener(view -> {
            // The policy helpers need an AbstractActivity, so with a host of any other type these
            // taps do nothing.
            if (mContext instanceof AbstractActivity) {
                UserModel.userPolicy((AbstractActivity) mContext);
            }
        });
        binding.tvPolicy.setOnClickListener(view -> {
            if (mContext instanceof AbstractActivity) {
                UserModel.privacyPolicy((AbstractActivity) mContext);
            }
        });
    }

    public void applyAuth() {
        // There are three outcomes. No user or an empty memberId goes to login. An unverified user
        // whose review is pending gets a toast. Any other unverified user starts AuthTypeActivity
        // with the memberId. An already verified user gets no action.
        LoginUser user = UserModel.currentUser(mContext);
        if (user == null || TextUtils.isEmpty(user.memberId)) {
            go(LoginActivity.class);
            return;
        }
        if (!user.isAuthed()) {
            if (user.waitVerify()) {
                toast("您的实名认证正在审核中，请耐心等待。");
            } else {
                AuthTypeActivity.loginUserAuth(mContext, user.memberId);
            }
        }
    }

    private void initData() {
        LoginUser user = UserModel.currentUser(mContext);
        // Unlike applyAuth, only a null user redirects here; a user with an empty memberId is
        // still displayed.
        if (user == null) {
            go(LoginActivity.class);
            return;
        }

        // The checks run in order (verified first, then awaiting review, otherwise unverified), so
        // a user who is verified never shows the pending icon.
        if (user.isAuthed()) {
            // 已认证
            binding.imgAuthed.setImageResource(R.mipmap.ic_user_3);
        } else {
            if (user.waitVerify()) {
                // 待审核
                binding.imgAuthed.setImageResource(R.mipmap.ic_user_4);
            } else {
                // 未认证
                binding.imgAuthed.setImageResource(R.mipmap.ic_user_5);
            }
        }

        GlideUtil.showCircleImage(user.getHeadPic(), binding.imgUser,
                R.mipmap.ic_user_2, mContext);
        // Nickname, username and memberId all go to getShowName, which decides which of them is
        // displayed.
        binding.tvUserName.setText(UserModel.getShowName(
                user.nickName, user.getUserName(), user.memberId));
        // etId is converted to text and substituted into the user_str_1 format resource.
        binding.tvUserEt.setText(getString(R.string.user_str_1, String.valueOf(user.etId)));
    }
}
