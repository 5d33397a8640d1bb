package com.ixtaro.etcommon.activity.adapter;

import android.content.Context;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.Utils;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 描述：小区列表
 *
 */
public class CommunityAdapter extends CommonAdapter<CommunityBean> {

    /**
     * Starts with an empty list; rows appear only after data is set later.
     */
    public CommunityAdapter(Context context) {
        super(context, R.layout.community_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, CommunityBean bean, int position) {
        holder.setText(R.id.tv_communityName, bean.communityName);
        holder.setText(R.id.tv_communityAddress, bean.communityAddress);
        // Distance is written only when positive and location is on; otherwise tv_distance is cleared,
        // so a recycled row does not keep the previous item's distance text.
        if(bean.distance > 0&&isLocation) {
            holder.setText(R.id.tv_distance, String.format(Locale.CHINA,"%s", Utils.distanceToMOrKm(bean.distance)));
        } else {
            holder.setText(R.id.tv_distance, "");
        }
    }

    boolean isLocation;
    /**
     * Changes take effect on the next bind; this setter does not refresh the list itself.
     */
    public void setLocation(boolean isLocation) {
        this.isLocation = isLocation;
    }
}
