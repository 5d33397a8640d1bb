package com.jalrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.activity.databinding.ActivityRejectUserBinding;
import com.jalrivik.adapter.RejectAdapter;
import com.jalrivik.domain.model.BuildingModel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.domain.bean.RejectBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;

import java.util.List;

/**
 * Lets the user pick one rejection reason and returns its id to the caller as the "refuseId" extra
 * with RESULT_OK.
 */
public class RejectUserActivity extends BaseActivity {
  RejectAdapter adapter;
  ActivityRejectUserBinding binding;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityRejectUserBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    binding.topBar.getCentreView().setText("选择拒绝原因");
    binding.tv1.setText("拒绝原因");
    adapter = new RejectAdapter(this);
    binding.rcyList.setAdapter(adapter);
    binding.rcyList.setLayoutManager(new LinearLayoutManager(mContext));
    // Both gestures are disabled, so the refresh listener only runs if refresh is re-enabled; the
    // list is loaded once in onCreate.
    binding.rcyList.setEnableLoadMore(false);
    binding.rcyList.setEnableRefresh(false);
    binding.rcyList.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
      }
    });
    adapter.setOnItemClickListener(new AbstractItemClick() {
      @Override
      public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // Position indexes the adapter's current data, so it must match the list last passed to
        // replaceAll.
        RejectBean bean = adapter.getDatas().get(position);
        adapter.setSelect(bean);
      }
    });
    binding.tvSubmit.setOnClickListener(v -> {
      leaveRoom();
    });
    loadData();
  }

  void loadData() {
    BuildingModel.rejectUserList(new DataCallBack<List<RejectBean>>(mContext) {
      @Override
      public void onResponse(List<RejectBean> data) {
        super.onResponse(data);
        adapter.replaceAll(data);
      }
    });
  }

  /**
   * Without a selection it only shows a toast and stays open; the result is set only when a reason
   * is chosen.
   */
  void leaveRoom() {
    RejectBean item = adapter.getSelect();
    if (item == null) {
      toast("请选择拒绝原因");
      return;
    } else {
      Intent intent = new Intent();
      intent.putExtra("refuseId", item.id);
      setResult(RESULT_OK, intent);
      finish();
    }
  }
}
