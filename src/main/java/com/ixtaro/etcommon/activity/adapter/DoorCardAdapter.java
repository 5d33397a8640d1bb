/*
 * Binds each door-card state to a row that shows the device name, an action button and a status
 * text. Tapping the button hands the row's card to the presenter's actCard. The status text is
 * shown only when activateStatus is 2, and needAct() overrides that: when it is true, the button
 * is shown and the text is hidden.
 */
package com.ixtaro.etcommon.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.presenter.DoorCardPresenter;
import com.ixtaro.etcommon.domain.database.EcCardState;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 描述：门禁卡列表
 *
 */
public class DoorCardAdapter extends CommonAdapter<EcCardState> {
    private final DoorCardPresenter presenter;

    public DoorCardAdapter(Context context,DoorCardPresenter presenter) {
        super(context, R.layout.doorcard_adapter_1, new ArrayList<>());
        this.presenter = presenter;
    }

    @Override
    protected void convert(ViewHolder holder, EcCardState bean, int position) {
        holder.setText(R.id.tvName,bean.deviceName);
        TextView tvState = holder.getView(R.id.tvState);
        // The listener is replaced on every bind so that a recycled view acts on its current bean,
        // not on an earlier row's bean.
        tvState.setOnClickListener(v -> {
            presenter.actCard(bean);
        });
        TextView tvStatusStr = holder.getView(R.id.tvStatusStr);
        tvStatusStr.setText(bean.getActivateStatusStr());
        // The status text is reset to GONE first because views are reused, then shown again only
        // for status 2.
        tvStatusStr.setVisibility(View.GONE);
        if(bean.activateStatus == 2){
            tvStatusStr.setVisibility(View.VISIBLE);
        }
        // Example: activateStatus 2 with needAct() true ends with the button visible and the
        // status text hidden.
        if (bean.needAct()){
            tvState.setEnabled(true);
            tvState.setVisibility(View.VISIBLE);
            tvStatusStr.setVisibility(View.GONE);
        } else {
            tvState.setVisibility(View.GONE);
        }
    }
}
