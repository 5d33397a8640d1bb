/*
 * Lists door cards, one row per card state, showing the device name and an activation-state label.
 * The label is clickable only while the card waits for activation, and a tap hands the card to the
 * owning activity.
 */
package com.jalrivik.adapter;

import com.jalrivik.activity.card.DoorCardActivity;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.domain.database.EcCardState;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class DoorCardAdapter extends CommonAdapter<EcCardState> {

    /**
     * The owning screen; the row's state label calls back into it to activate a card.
     */
    private final DoorCardActivity act;

    public DoorCardAdapter(DoorCardActivity act) {
        super(act, R.layout.doorcard_adapter_1, new ArrayList<>());
        this.act = act;
    }

    @Override
    protected void convert(ViewHolder holder, EcCardState item, int position) {
        holder.setText(R.id.tvName, item.deviceName);
        // Disabled unless the card is waiting for activation, so cards in other states don't react
        // to taps.
        holder.getView(R.id.tvState).setEnabled(item.waitActivate());
        holder.setText(R.id.tvState, item.getActivateStatusStr());
        holder.getView(R.id.tvState).setOnClickListener(v -> act.actCard(item));

    }
}
