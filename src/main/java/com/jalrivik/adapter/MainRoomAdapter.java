/*
 * Shows pending room applications with the building, room, avatar, name and phone, and lets the
 * user approve or reject each one. Approve sends an audit call at once with an empty reason.
 * Reject opens RejectUserActivity with the application id, and when that screen returns a reason
 * id, it sends the audit with that id. After either audit succeeds, the refresh callback from the
 * owner runs so the owner can reload the list. Failures show as a toast when the context is an
 * AbstractActivity.
 */
package com.jalrivik.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalrivik.activity.RejectUserActivity;
import com.jalrivik.domain.bean.ApplyRoom;
import com.jalrivik.domain.model.RoomModel;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.GlideUtil;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class MainRoomAdapter extends CommonAdapter<ApplyRoom> {

    /**
     * The owner supplies this callback, and it runs only after a successful audit; the adapter
     * never edits its own list.
     */
    final Runnable refresh;

    public MainRoomAdapter(Context context, Runnable refresh) {
        super(context, R.layout.main_adapter_2, new ArrayList<>());
        this.refresh = refresh;
    }

    @Override
    protected void convert(ViewHolder holder, ApplyRoom bean, int position) {

        holder.setText(R.id.tvBuilding, bean.buildingName);
        holder.setText(R.id.tvRoom, bean.roomName);
        GlideUtil.showCircleImage(bean.headPortrait, (ImageView) holder.getView(R.id.imgHead), R.mipmap.ic_user_2, mContext);
        holder.setText(R.id.tvUserName, UserModel.getShowName(bean.applyUserName, bean.realName, bean.memberId));
        holder.setText(R.id.tvPhone, String.format("手机：%s", bean.applyUserPhone));
        holder.setOnClickListener(R.id.tvAgree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag true marks approval, and the empty string sits where the reject path
                // passes the chosen refuseId.
                RoomModel.applyAudit(bean.authRoomApplyId, "", true, new DataCallBack<Integer>(mContext) {
                    @Override
                    public void onResponse(Integer integer) {
                        super.onResponse(integer);
                        refresh.run();
                    }

                    @Override
                    public void onFail(ModelException t) {
                        super.onFail(t);
                        // The instanceof check keeps the cast from failing when the adapter was
                        // built with a context that is not an activity.
                        if (mContext instanceof AbstractActivity) {
                            ((AbstractActivity) mContext).toast(t.getMessage());
                        }
                    }
                });
            }
        });

        holder.setOnClickListener(R.id.tvReject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A context that is not an AbstractActivity has no go method, so a tap on reject
                // does nothing in that case.
                if (mContext instanceof AbstractActivity) {

                    Bundle bundle = new Bundle();
                    bundle.putString("authRoomApplyId", bean.authRoomApplyId);
                    ((AbstractActivity) mContext).go(RejectUserActivity.class, bundle, new AbstractActivity.OnActivityResultCallBack() {
                        @Override
                        public void onResultReturn(Intent data) {

                            // An empty or missing refuseId stops here with a prompt and sends no
                            // request.
                            String refuseId = data.getStringExtra("refuseId");
                            if (TextUtils.isEmpty(refuseId)) {
                                ((AbstractActivity) mContext).toast("请选择拒绝原因");
                                return;
                            }

                            RoomModel.applyAudit(bean.authRoomApplyId, refuseId, false, new DataCallBack<Integer>(mContext) {
                                @Override
                                public void onResponse(Integer integer) {

                                    super.onResponse(integer);
                                    refresh.run();
                                }

                                @Override
                                public void onFail(ModelException t) {
                                    super.onFail(t);
                                    if (mContext instanceof AbstractActivity) {
                                        ((AbstractActivity) mContext).toast(t.getMessage());
                                    }
                                }
                            });
                        }

                        // Failures from the launched screen are ignored, so no audit is sent and
                        // no message is shown.
                        @Override
                        public void onFail(Throwable e) {

                        }
                    });
                }
            }
        });
    }
}
