/*
 * Binds scanned BLE devices to RecyclerView rows using the debug_adapter layout, starting from an
 * empty list that the debug screen fills after each scan.
 */
package com.ixtaro.bledev;

import android.content.Context;

import com.ixtaro.bledev.bean.IxtaRoBleDevice;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class DebugAdapter extends CommonAdapter<IxtaRoBleDevice> {
    public DebugAdapter(Context context) {
        super(context, R.layout.debug_adapter, new ArrayList<>());
    }

    @Override
    protected void convert(ViewHolder holder, IxtaRoBleDevice item, int position) {
        // Name and address are joined by "|"; BluetoothDevice.getName can return null, and
        // concatenation then shows it as "null".
        holder.setText(R.id.tvName, item.dev.getName() + "|" + item.dev.getAddress());
    }
}
