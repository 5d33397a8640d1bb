/*
 * Renders access records as rows showing an icon, a display name, a time, an access type, and the
 * building with its room. Rows are grouped by day: a day header appears on the first row and on
 * each row whose day differs from the row before it.
 */
package com.jalrivik.adapter;

import android.content.Context;
import android.view.View;

import com.jalrivik.activity.databinding.AccessAdapter1Binding;
import com.jalrivik.domain.bean.AccessBean;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.user.R;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class AccessAdapter extends CommonAdapter<AccessBean> {

    public AccessAdapter(Context context) {
        super(context, R.layout.access_adapter_1, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, AccessBean bean, int position) {

        AccessAdapter1Binding binding = AccessAdapter1Binding.bind(holder.getConvertView());
        // The header is hidden first because a recycled row may still show a header from an
        // earlier binding.
        binding.tvDayTag.setVisibility(View.GONE);
        if (position == 0) {
            binding.tvDayTag.setVisibility(View.VISIBLE);
            binding.tvDayTag.setText(bean.getDayStr());
        } else {
            // This compares against the previous item in the backing list, so each day gets a
            // single header only when the list is sorted by day; for example, days 5, 5, 6 put
            // headers on rows 0 and 2.
            AccessBean last = mDatas.get(position - 1);
            if (bean.getDay() != last.getDay()) {
                binding.tvDayTag.setVisibility(View.VISIBLE);
                binding.tvDayTag.setText(bean.getDayStr());
            }
        }
        binding.imgIcon.setImageResource(bean.accessTypeIcon());
        binding.tvName.setText(UserModel.getShowName(bean.nickName, bean.memberName, bean.memberId));
        binding.tvTime.setText(bean.getTime());
        binding.tvDoor.setText(bean.getAccessType());
        binding.tvBuilding.setText(String.format("%s %s", bean.buildingName, bean.roomName));
    }
}
