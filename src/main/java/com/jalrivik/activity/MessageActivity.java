package com.jalrivik.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrivik.activity.databinding.MessageActivityBinding;
import com.jalrivik.adapter.MessageAdapter;
import com.jalrivik.domain.model.MessageModel;
import com.ixtaro.etcommon.activity.AbstractListActivity;
import com.ixtaro.etcommon.domain.bean.MessageBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.uilib.adapter.recyclerview.space.CommonSpaceItemDecoration;

import java.util.List;

/**
 * Message list paged 20 at a time; page 1 comes from a pull-to-refresh, load-more continues from
 * the current page.
 */
public class MessageActivity extends AbstractListActivity {
  MessageActivityBinding binding;
  MessageAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = MessageActivityBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    adapter = new MessageAdapter(mContext);
    binding.rcyList.setAdapter(adapter);
    binding.rcyList.setLayoutManager(new LinearLayoutManager(mContext));
    binding.rcyList.setOnRefreshListener(refreshLayout -> {
      page = 1;
      loadData();
    });
    binding.rcyList.setOnLoadMoreListener(refreshLayout -> loadData());
    int divider = (int) ScreenTool.dp2px(getResources(), 1);
    binding.rcyList.addItemDecoration(new CommonSpaceItemDecoration(0, 0, 0, divider));
    loadData();
  }

  /**
   * Called from outside this class, e.g. by the adapter, to update a single message by id.
   */
  public void updateMsg(String id, ModelCallBack<Void> callBack) {
    MessageModel.updateMsg(id, callBack);
  }

  private void loadData() {
    MessageModel.msgList(page, 20, new DataCallBack<List<MessageBean>>(mContext) {
      @Override
      public void onResponse(List<MessageBean> data) {
        super.onResponse(data);
        // A first-page response replaces the list, so a refresh drops rows from earlier pages.
        if (page == 1) {
          adapter.replaceAll(null);
        }

        // Only a non-empty page advances the counter; null or empty turns off further load-more.
        if (data != null && data.size() > 0) {
          binding.rcyList.setNoMoreData(false);
          adapter.addAll(data);
          page++;
        } else {
          binding.rcyList.setNoMoreData(true);
        }
      }
    });
  }
}
