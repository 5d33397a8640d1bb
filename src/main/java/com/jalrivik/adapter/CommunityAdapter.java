package com.jalrivik.adapter;

import android.content.Context;

import com.jalrivik.domain.bean.CommunityBean;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.Utils;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @Description: 小区列表
 */
public class CommunityAdapter extends CommonAdapter<CommunityBean> {

    /**
     * The list starts empty; rows appear only once data is added to the adapter's backing list.
     */
    public CommunityAdapter(Context context) {
        super(context, R.layout.community_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, CommunityBean item, int position) {
        holder.setText(R.id.tv_communityName, item.communityName);
        holder.setText(R.id.tv_communityAddress, item.communityAddress);
        // The distance text is written only when the distance is positive. At zero or below, the
        // distance view is cleared.
        if (item.distance > 0) {
            holder.setText(R.id.tv_distance, String.format(Locale.CHINA, "%s", Utils.distanceToMOrKm(item.distance)));
        } else {
            holder.setText(R.id.tv_distance, "");
        }

    }


}
