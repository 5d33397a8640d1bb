/*
 * Shows room residents in two row types chosen by isOwner. Owner rows carry a role badge and a
 * leave button; member rows show only name, avatar and time. setData flattens each RoomUser into
 * one owner row followed directly by that owner's member rows, replaces all data and redraws.
 * Leaving is confirmed by dialog and handed to ResidentActivity.leaveRoom.
 */
package com.jalrivik.adapter;

import android.graphics.Color;
import android.view.View;

import com.jalrivik.activity.ResidentActivity;
import com.jalrivik.activity.databinding.ResidentAdapter2Binding;
import com.jalrivik.activity.databinding.ResidentAdapterBinding;
import com.jalrivik.domain.bean.RoomUser;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.GlideUtil;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.adapter.recyclerview.MultiItemTypeAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ItemViewDelegate;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ResidentAdapter extends MultiItemTypeAdapter<ResidentAdapter.User> {
    /**
     * The hosting activity, kept typed so the leave action can reach its dialog and leaveRoom.
     */
    ResidentActivity act;

    public ResidentAdapter(ResidentActivity mContext) {
        super(mContext, new ArrayList<>());
        this.act = mContext;

        addItemViewDelegate(new ItemViewDelegate<User>() {
            @Override
            public boolean isForViewType(User item, int position) {
                // Owner rows use resident_adapter; every other row goes to the second delegate.
                return item.isOwner;
            }

            @Override
            public void convert(ViewHolder holder, User item, int position) {
                ResidentAdapterBinding binding = ResidentAdapterBinding.bind(holder.getConvertView());
                binding.tvUserName.setText(UserModel.getShowName(item.nickName, item.userName, item.memberId));
                binding.tvCreateDate.setText(item.applyTime);
                // A manager gets the green badge at text size 10; a plain resident gets the blue
                // badge at size 9.
                if (item.isRoomManage) {
                    binding.tvRole.setText("管理员");
                    binding.tvRole.setTextSize(10);
                    binding.tvRole.setTextColor(Color.parseColor("#60AC97"));
                    binding.tvRole.setBackgroundResource(R.drawable.resident_sha_7);
                } else {
                    binding.tvRole.setText("住户");
                    binding.tvRole.setTextColor(Color.parseColor("#688FD6"));
                    binding.tvRole.setTextSize(9);
                    binding.tvRole.setBackgroundResource(R.drawable.resident_sha_6);
                }
                binding.tvLeave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel has no listener; the confirm label's listener runs the leave
                        // request.
                        act.dialog("您确定要搬离该房间吗？", "取消", null, "确定", new AbstractActivity.OnDialogClickListener() {
                            @Override
                            public void onClick(int index) {
                                // Passes the position captured at bind time together with the
                                // owner's userId.
                                act.leaveRoom(item.userId, position);
                            }
                        });
                    }
                });

                GlideUtil.showCircleImage(item.headPortrait, binding.imgHead, R.mipmap.ic_user_2,
                        mContext);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.resident_adapter;
            }
        });


        addItemViewDelegate(new ItemViewDelegate<User>() {
            @Override
            public boolean isForViewType(User item, int position) {
                // Member rows built by setData have no userId and no role, so this layout shows
                // neither.
                return !item.isOwner;
            }

            @Override
            public void convert(ViewHolder holder, User item, int position) {
                ResidentAdapter2Binding binding = ResidentAdapter2Binding.bind(holder.getConvertView());
                binding.tvUserName.setText(UserModel.getShowName(item.nickName, item.userName, item.memberId));
                GlideUtil.showCircleImage(item.headPortrait, binding.imgHead, R.mipmap.ic_user_2,
                        mContext);
                binding.tvCreateDate.setText(item.applyTime);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.resident_adapter_2;
            }
        });


    }

    /**
     * Clears the list before rebuilding, so a null or empty argument leaves an empty list.
     */
    public void setData(List<RoomUser> data) {
        mDatas.clear();
        if (data != null && data.size() > 0) {
            // i counts owners only. The reset below cycles flag through 0, 1, 2: owners 1–4 get 0,
            // 1, 2, 0. Member rows keep the default 0.
            int i = -1;
            for (RoomUser item : data) {
                i++;
                User user = new User();
                user.isOwner = true;
                if (i > 2) {
                    i = 0;
                }
                user.flag = i;
                user.applyTime = item.applyTime;
                user.headPortrait = item.headPortrait;
                user.memberId = item.memberId;
                user.userId = item.userId;
                user.userName = item.userName;
                user.nickName = item.nickName;
                user.isRoomManage = item.isRoomManage;
                mDatas.add(user);
                // Members follow their owner directly, so the display order groups each household
                // together.
                if (item.memberBaseInfoDtoList != null && item.memberBaseInfoDtoList.size() > 0) {
                    for (RoomUser.RoomMember memberItem : item.memberBaseInfoDtoList) {
                        User member = new User();
                        member.nickName = memberItem.nickName;
                        member.userName = memberItem.memberName;
                        member.memberId = memberItem.memberId;
                        member.headPortrait = memberItem.headPortrait;
                        member.applyTime = memberItem.memberCreateTime;
                        member.isOwner = false;
                        mDatas.add(member);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    static class User {
        /**
         * Chooses the view type: true for a row built from a RoomUser, false for its members.
         */
        public boolean isOwner = false;//是否业主用户
        public int flag = 0;
        public String applyTime;
        public String headPortrait;
        public String memberId;
        public String userId;
        public String nickName;
        public String userName;
        public boolean isRoomManage;
    }

}
