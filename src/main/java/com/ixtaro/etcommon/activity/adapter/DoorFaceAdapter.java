/*
 * Lists face-unlock devices, and each row has one button whose action depends on isAct(). An
 * active device asks for confirmation in a dialog, then calls presenter.actFace with false and its
 * deviceId. An inactive device goes straight to presenter.actFaceByBle. The shared isEnable flag
 * enables or disables every row's button at once, and enableFace changes it and rebinds all rows.
 * The caller's loadData runnable reloads the list after a successful cancel, so the row is never
 * edited in place. getAllId gathers the ids of devices that are waiting for activation.
 */
package com.ixtaro.etcommon.activity.adapter;

import android.widget.TextView;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.presenter.FaceSetPresenter;
import com.ixtaro.etcommon.domain.bean.FaceDev;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：人脸开门设备列表
 *
 */
public class DoorFaceAdapter extends CommonAdapter<FaceDev> {
    private final FaceSetPresenter presenter;
    private final Runnable loadData;
    boolean isEnable;
    public DoorFaceAdapter(BaseActivity activity,FaceSetPresenter presenter,Runnable loadData,boolean isEnable) {
        super(activity, R.layout.doorface_adapter, new ArrayList<>());
        this.presenter = presenter;
        this.loadData = loadData;
        this.isEnable = isEnable;
    }

    /**
     * Collects deviceIds in list order for rows where waitAct() is true, and returns an empty
     * array when none match.
     */
    public String[] getAllId() {
        List<String> list = new ArrayList<>();
        for (FaceDev face:mDatas) {
            if(face.waitAct()) {
                list.add(face.deviceId);
            }
        }
        return list.toArray(new String[0]);
    }

    @Override
    protected void convert(ViewHolder holder, FaceDev bean, int position) {
        // The failure line is hidden at the start of every bind so that a recycled row does not
        // show another item's error.
        holder.setVisible(R.id.tvFail,false);
        TextView tvFaceAct = holder.getView(R.id.tvFaceAct);
        // The enabled state comes from the adapter-wide isEnable flag, not from the item.
        tvFaceAct.setEnabled(isEnable);
        if (bean.isAct()){
            tvFaceAct.setSelected(true);
            tvFaceAct.setText("取消开通");
            tvFaceAct.setOnClickListener(view -> {
                // The confirmation dialog opens only when mContext is a BaseActivity; otherwise
                // the click does nothing.
                if (mContext instanceof BaseActivity){
                    ((BaseActivity) mContext).dialog("取消开通会导致该设备的人脸开门失效，是否仍要继续？",
                            "取消",null,"确定",new AbstractActivity.OnDialogClickListener(){
                                @Override
                                public void onClick(int which) {
                                    presenter.actFace(new DataCallBack<Void>(mContext){
                                        @Override
                                        public void onResponse(Void response) {
                                            super.onResponse(response);
                                            // On success the whole list is reloaded through the
                                            // caller's runnable, which rebinds this row with fresh
                                            // state.
                                            loadData.run();
                                        }
                                        @Override
                                        public void onFail(ModelException e) {
                                            super.onFail(e);
                                            // The failure text has two lines: a fixed prefix, then
                                            // the exception message. It is written into the holder
                                            // captured when the listener was set.
                                            holder.setText(R.id.tvFail,String.format("%s\n%s","操作失败",e.getMessage()));
                                            holder.setVisible(R.id.tvFail,true);
                                        }
                                    },false, bean.deviceId);
                                }
                            });
                }
            });
        }else {
            tvFaceAct.setSelected(false);
            tvFaceAct.setText("手动开通");
            tvFaceAct.setOnClickListener(view -> {
                presenter.actFaceByBle(bean);
            });
        }
        holder.setText(R.id.tvName,bean.deviceName);
    }

    /**
     * notifyDataSetChanged rebinds every row, so each button picks up the new enabled state.
     */
    public void enableFace(boolean isEnable) {
        this.isEnable = isEnable;
        notifyDataSetChanged();
    }
}
