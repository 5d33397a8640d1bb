package com.jalrivik.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrivik.activity.databinding.MemberActivityBinding;
import com.jalrivik.activity.login.AuthCodeActivity;
import com.jalrivik.adapter.MemberAdapter;
import com.jalrivik.domain.bean.MemberBean;
import com.jalrivik.domain.model.MemberModel;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.activity.AbstractListActivity;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.uilib.adapter.recyclerview.space.CommonSpaceItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * List of members for the logged-in user, paged 20 at a time; reloads from page 1 when an
 * EventNotify refresh targets this class.
 */
public class MemberActivity extends AbstractListActivity {
  MemberActivityBinding binding;
  MemberAdapter adapter;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    binding = MemberActivityBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    // Registered here and unregistered in onDestroy, so refresh events only arrive while the
    // activity exists.
    EventBus.getDefault().register(this);
    initView();
    loadData(true);
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Bundle bundle) {
    if (EventNotify.isRefresh(MemberActivity.class, bundle)) {
      loadData(true);
    }
  }

  private void initView() {
    adapter = new MemberAdapter(mContext, new Runnable() {
      @Override
      public void run() {
        loadData(true);
      }
    });
    binding.rcyMember.setAdapter(adapter);
    binding.rcyMember.setLayoutManager(new LinearLayoutManager(mContext));
    int spacePx = (int) ScreenTool.dp2px(getResources(), 7);
    binding.rcyMember.addItemDecoration(new CommonSpaceItemDecoration(spacePx, 0, spacePx, (int) ScreenTool.dp2px(getResources(), 13)));
    binding.rcyMember.setOnRefreshListener(refreshLayout -> loadData(true));
    binding.rcyMember.setOnLoadMoreListener(refreshLayout -> loadData(false));

    // Adding a member requires a logged-in user and a passing auth check before opening
    // AuthCodeActivity; with no user the click does nothing.
    binding.vAddMember.setOnClickListener(v -> {
      LoginUser loginUser = UserModel.currentUser(mContext);
      if (loginUser == null) {
        return;
      }
      UserModel.checkAuth(MemberActivity.this, loginUser, new DataCallBack<Void>() {
        @Override
        public void onResponse(Void data) {
          super.onResponse(data);
          go(AuthCodeActivity.class);
        }
      });
    });

    binding.rcyMember.getEmpty().setVisibility(View.GONE);
  }

  /**
   * Cached after the first successful lookup, so later loads reuse the same user even if the
   * current user changes.
   */
  LoginUser loginUser;

  private void loadData(boolean isReflush) {
    if (loginUser == null) {
      loginUser = UserModel.currentUser(mContext);
    }
    if (loginUser == null) {
      dialog("请先登录");
      return;
    }

    // A refresh restarts at page 1; a load-more keeps the page reached by the last non-empty
    // response.
    if (isReflush) {
      page = 1;
    }

    MemberModel.memberList(loginUser, page, 20, new DataCallBack<List<MemberBean>>(mContext) {
      @Override
      public void onResponse(List<MemberBean> data) {
        super.onResponse(data);
        // On page 1 the old rows are cleared only after the response arrives, so the list stays
        // visible while loading.
        if (page == 1) {
          adapter.replaceAll(null);
        }

        // The page advances only on a non-empty result; an empty or null page marks the end and is
        // requested again on the next load-more.
        if (data != null && data.size() > 0) {
          binding.rcyMember.setNoMoreData(false);
          adapter.addAll(data);
          page++;
        } else {
          binding.rcyMember.setNoMoreData(true);
        }
      }
    });
  }
}
