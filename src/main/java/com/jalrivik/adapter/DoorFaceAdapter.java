/*
 * Lists face-recognition door devices with a remote activation toggle and a quick-activate button
 * per row. Each bind sets the row from the device's state (waiting, activating, active, other).
 * Tapping the toggle asks the activity to open or cancel activation for that device. On success
 * the supplied refresh callback reloads the list; on failure the row shows the error in place.
 * Quick activation is handed to the activity's Bluetooth path.
 */
package com.jalrivik.adapter;

import android.widget.TextView;

import com.jalrivik.activity.face.DoorFaceActivity;
import com.ixtaro.etcommon.domain.bean.FaceDev;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ValidClick;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DoorFaceAdapter extends CommonAdapter<FaceDev> {
    private final DoorFaceActivity act;
    /**
     * Run after a successful remote activation request so the list is reloaded with fresh states.
     */
    private final Runnable loadData;

    public DoorFaceAdapter(DoorFaceActivity act, Runnable loadData) {
        super(act, R.layout.doorface_adapter, new ArrayList<>());
        this.act = act;
        this.loadData = loadData;
    }

    /**
     * 获取所有可激活的ID
     *
     * @return 可激活的ID
     */
    public String[] getAllId() {
        // Collects the device ids of every item in waiting state; with none waiting the result is
        // an empty array.
        List<String> list = new ArrayList<>();
        for (FaceDev dev : mDatas) {
            if (dev.waitAct()) {
                list.add(dev.deviceId);
            }
        }
        return list.toArray(new String[0]);
    }

    @Override
    protected void convert(ViewHolder holder, FaceDev item, int position) {

        // Rows are recycled, so selection, enabled state, failure text and the quick-activate
        // button are reset before the state branches below change them.
        TextView view = holder.getView(R.id.tv_activate);
        view.setSelected(false);
        view.setEnabled(true);
        holder.setVisible(R.id.tvFail, false);
        holder.setVisible(R.id.tvFaceAct, true);
        holder.setText(R.id.tvFaceAct, "快速激活");
        if (item.waitAct()) {
            // A failure message is shown only for waiting devices and only when it is non-empty.
            if (StringUtils.isNotEmptyAndNull(item.getActFailMsg())) {
                holder.setVisible(R.id.tvFail, true);
                holder.setText(R.id.tvFail, item.getActFailMsg());
            }
            holder.setText(R.id.tv_activate, "远程激活");
        } else if (item.acting()) {
            holder.getView(R.id.tv_activate).setEnabled(false);
            holder.setText(R.id.tv_activate, "激活中");
        } else if (item.isAct()) {
            holder.setText(R.id.tv_activate, "取消激活");//可取消
            holder.setVisible(R.id.tvFaceAct, false);
            // The selected look marks a device whose activation can be cancelled.
            view.setSelected(true);
        } else {
            holder.setText(R.id.tv_activate, "远程激活");//未在激活期间
        }

        holder.getView(R.id.tv_activate).setOnClickListener(v -> {
            if (ValidClick.canClick(v.getId(), 2)) {
                // The toggle direction is fixed at tap time: an inactive device gets an open
                // request, an active one a cancel request.
                boolean isOpen = !item.isAct();
                act.actFace(new DataCallBack<Void>(mContext) {
                    @Override
                    public void onResponse(Void aVoid) {
                        super.onResponse(aVoid);
                        loadData.run();

                    }

                    @Override
                    public void onFail(ModelException e) {
                        super.onFail(e);
                        // The advice to activate at the lock is only shown when an open request
                        // failed, not a cancel.
                        if (isOpen) {
                            act.dialog("如要快速激活人脸请到门锁设备前通过快速激活完成");
                        }
                        // The failure is written into this row's views at once, so it shows before
                        // any reload; the message goes on a second line under the failure label.
                        holder.setText(R.id.tvFail, String.format("%s\n%s", "激活失败", e.getMessage()));
                        holder.setVisible(R.id.tvFail, true);
                        holder.setText(R.id.tv_activate, "远程激活");
                    }
                }, isOpen, item.deviceId);

            }
        });
        holder.getView(R.id.tvFaceAct).setOnClickListener(v -> act.actFaceByBle(item));
        holder.setText(R.id.tvName, item.deviceName);
    }


}
