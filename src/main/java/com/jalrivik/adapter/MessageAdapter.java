/*
 * Shows each message's title, content and time. Binding an unread message while hosted in
 * MessageActivity asks the activity to mark it read.
 */
package com.jalrivik.adapter;

import android.content.Context;

import com.jalrivik.activity.MessageActivity;
import com.jalrivik.activity.databinding.MessageAdapterBinding;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.domain.bean.MessageBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class MessageAdapter extends CommonAdapter<MessageBean> {
    public MessageAdapter(Context mContext) {
        super(mContext, R.layout.message_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder vh, MessageBean item, int position) {
        MessageAdapterBinding binding = MessageAdapterBinding.bind(vh.getConvertView());
        binding.textTitle.setText(item.messageName);
        binding.textContent.setText(item.messageContent);
        binding.textTime.setText(item.updateTime);
        // The read flag is set only when the response arrives. A rebind before then sends the
        // request again.
        if (!item.isRead() && mContext instanceof MessageActivity) {
            ((MessageActivity) mContext).updateMsg(item.id, new DataCallBack<Void>() {
                @Override
                public void onResponse(Void bean) {
                    super.onResponse(bean);
                    // Marks the local item read, so later binds of this message make no further
                    // request.
                    item.isRead(true);
                }
            });
        }
    }
}
