package com.jalrivik.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrivik.activity.databinding.ResidentActivityBinding;
import com.jalrivik.activity.room.RoomActivity;
import com.jalrivik.adapter.ResidentAdapter;
import com.jalrivik.domain.bean.RoomUser;
import com.jalrivik.domain.model.RoomModel;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.EventNotify;

import java.util.List;

/**
 * Shows the members of the room given by the "roomId" extra; removing one notifies RoomActivity
 * and closes this screen.
 */
public class ResidentActivity extends BaseActivity {
  ResidentActivityBinding binding;

  ResidentAdapter adapter;
  String roomId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ResidentActivityBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      roomId = bundle.getString("roomId");
    }
    // A missing roomId only shows a dialog; loading still goes ahead with the empty or null id.
    if (TextUtils.isEmpty(roomId)) {
      dialog("需要参数roomId");
    }
    adapter = new ResidentAdapter(this);
    binding.rcyList.setAdapter(adapter);
    binding.rcyList.setLayoutManager(new LinearLayoutManager(mContext));
    binding.rcyList.setEnableLoadMore(false);
    binding.rcyList.setOnRefreshListener(refreshLayout -> {
      loadData();
    });
    loadData();
  }

  private void loadData() {
    RoomModel.memberList(roomId, new DataCallBack<List<RoomUser>>(mContext) {
      @Override
      public void onResponse(List<RoomUser> data) {
        super.onResponse(data);
        // A null result keeps the rows already shown instead of clearing them.
        if (data != null) {
          adapter.setData(data);
        }
      }
    });
  }

  /**
   * resId is not used here. On success RoomActivity is told to refresh before this screen
   * finishes.
   */
  public void leaveRoom(String userId, int resId) {
    RoomModel.leaveRoom(roomId, userId, null, new DataCallBack<Void>(mContext) {
      @Override
      public void onResponse(Void data) {
        super.onResponse(data);
        EventNotify.refresh(ResidentActivity.class.getName(), RoomActivity.class);
        finish();
      }
    });
  }
}
