/*
 * Binds one member row per item: the member's name and phone, an auth-state badge and notice, the
 * list of rooms, and three action buttons. The buttons' labels, visibility and targets depend on
 * the auth state and on whether a door card is bound. Room rows are inflated into llDoors when
 * needed and kept across recycled rows; every bind hides them all and then shows only the current
 * member's rooms. Delete asks for confirmation, calls MemberModel.delMember, removes the item from
 * mDatas and then runs the refresh Runnable given to the constructor. Most click actions do
 * something only when the context is an AbstractActivity.
 */
package com.jalrivik.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivik.activity.auth.AuthTypeActivity;
import com.jalrivik.activity.card.DoorCardActivity;
import com.jalrivik.activity.card.DoorCardBindActivity;
import com.jalrivik.activity.databinding.MemberAdapter1Binding;
import com.jalrivik.activity.face.DoorFaceActivity;
import com.jalrivik.activity.room.MemberRoomActivity;
import com.jalrivik.domain.bean.MemberBean;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.domain.model.MemberModel;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.activity.service.DataUploadService;
import com.ixtaro.etcommon.domain.bean.MemberCard;
import com.ixtaro.etcommon.domain.database.ECCardBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseDoorCardModel;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter;
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends CommonAdapter<MemberBean> {
    LayoutInflater inflater;
    /**
     * Run after a successful delete, once the item is gone from mDatas; the adapter does not
     * notify itself there, so this callback must redraw the list.
     */
    final Runnable refresh;
    /**
     * Logged-in user, loaded at construction and reloaded by isMyself while null; its communityId
     * goes to the door card screen.
     */
    LoginUser user;
    /**
     * 44dp converted to pixels, used to grow the checkbox's touch area by that much on every side.
     */
    final int size;

    public MemberAdapter(Context mContext, Runnable refresh) {
        // Starts with an empty list, so rows appear only after the owner fills mDatas.
        super(mContext, R.layout.member_adapter_1, new ArrayList<>());
        inflater = LayoutInflater.from(mContext);
        this.refresh = refresh;
        user = UserModel.currentUser(mContext);
        size = (int) ScreenTool.dp2px(mContext, 44);
    }

    /**
     * Reloads the current user if it was null at construction; returns false while no user is
     * available.
     */
    public boolean isMyself(MemberBean item) {
        if (user == null) {
            user = UserModel.currentUser(mContext);
        }
        return user != null && user.memberId.equals(item.memberId);
    }

    @Override
    protected void convert(ViewHolder holder, MemberBean item, int position) {
        // The binding wraps a possibly recycled view, so each property set below is reset for
        // every item rather than assumed at its default.
        MemberAdapter1Binding binding = MemberAdapter1Binding.bind(holder.getConvertView());
        binding.tvMember.setText(UserModel.getShowName(item.nickName, item.memberName, item.memberId));
        binding.tvPhone.setText(String.format("手机号:%s", item.phone));
        binding.btn1.setText("人脸开门设置");
        binding.btn2.setText("门卡设置");
        binding.btn3.setText("删除");
        binding.btn1.setVisibility(View.VISIBLE);
        binding.btn2.setVisibility(View.VISIBLE);
        binding.btn3.setVisibility(View.VISIBLE);
        binding.tvBindRoom.setVisibility(View.GONE);
        binding.line.setVisibility(View.GONE);
        // Default face-setting action; the failed and not-authed branches below replace this
        // listener with the auth flow.
        binding.btn1.setOnClickListener(v -> {
            DoorFaceActivity.start(mContext, item);
        });
        // The expand checkbox shows only with more than two rooms: 3 rooms shows it, 2 rooms
        // leaves it gone.
        binding.ckb.setVisibility(View.GONE);
        if (item.rooms != null && item.rooms.size() > 0) {
            if (item.rooms.size() > 2)
                binding.ckb.setVisibility(View.VISIBLE);
            // recycled rows may already hold room views; only add the missing ones
            int need = item.rooms.size() - binding.llDoors.getChildCount();
            for (int i = 0; i < need; i++) {
                // Inflated with no parent and then added, so llDoors supplies the layout params.
                View view = inflater.inflate(R.layout.member_adapter_2, null, false);
                binding.llDoors.addView(view);
            }
        }
        ScreenTool.expandViewTouchDelegate(binding.ckb, size, size, size, size);
        // Starts checked whenever the member has more than one room.
        binding.ckb.setChecked(item.rooms != null && item.rooms.size() > 1);
        // Shows or hides this item's room views after the first; the first room stays as it is.
        binding.ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int count = item.rooms == null ? 0 : Math.min(item.rooms.size(), binding.llDoors.getChildCount());
                for (int i = 1; i < count; i++) {
                    View view = binding.llDoors.getChildAt(i);
                    view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Hides every room view first, so extra views left from a previous member with more rooms
        // stay hidden on this row.
        if (binding.llDoors.getChildCount() > 0) {
            for (int i = 0; i < binding.llDoors.getChildCount(); i++) {
                View view = binding.llDoors.getChildAt(i);
                view.setVisibility(View.GONE);
            }
        }
        if (item.isAuthed() && item.rooms != null && item.rooms.size() > 0) {
            for (int i = 0; i < item.rooms.size(); i++) {
                RoomBean roomBean = item.rooms.get(i);
                // Never null here, because the inflation loop left at least rooms.size() children.
                // Rooms are shown only for authed members.
                View view = binding.llDoors.getChildAt(i);
                view.setVisibility(View.VISIBLE);
                TextView tvRoom = view.findViewById(R.id.tvRoom);
                tvRoom.setText(String.format("%s", roomBean.roomName));
                // A room with bindingStatus 0 is drawn in red; any other status uses dark grey.
                if (roomBean.bindingStatus == 0) {
                    tvRoom.setTextColor(Color.RED);
                } else {
                    tvRoom.setTextColor(Color.parseColor("#474747"));
                }
            }
        }
        // The notice stays hidden for authed members; only the pending, failed and not-authed
        // branches show it.
        binding.llDeny.setVisibility(View.GONE);
        // Only the first matching state applies, so pending is checked before authed.
        if (item.waitVerify()) {
            binding.tvDeny.setText("实名审核中，请耐心等待1-2个工作日");
            binding.tvDeny.setTextColor(Color.parseColor("#FF9D0A"));
            binding.llDeny.setVisibility(View.VISIBLE);
            binding.tvState.setText("待审核");
            binding.tvState.setBackgroundResource(R.mipmap.member_bg_3);
            binding.tvState.setTextColor(Color.WHITE);
            // A pending member keeps only the delete button.
            binding.btn2.setVisibility(View.GONE);
            binding.btn1.setVisibility(View.GONE);
        } else if (item.isAuthed()) {
            binding.tvState.setText("已认证");
            binding.tvState.setBackgroundResource(R.mipmap.member_bg_4);
            binding.tvState.setTextColor(Color.WHITE);
            // Shown for authed members, but hidden again below on the user's own row.
            binding.tvBindRoom.setVisibility(View.VISIBLE);
        } else if (item.authFailed()) {
            binding.tvDeny.setText("已拒绝");
            binding.tvDeny.setTextColor(Color.parseColor("#FE4232"));
            binding.llDeny.setVisibility(View.VISIBLE);
            binding.tvState.setText("未通过");
            binding.tvState.setTextColor(Color.parseColor("#474747"));
            binding.tvState.setBackgroundResource(R.mipmap.member_bg_5);
            binding.btn1.setText("重新认证");
            binding.btn2.setVisibility(View.GONE);
            binding.btn1.setOnClickListener(v -> {
                AuthTypeActivity.memberAuth((AbstractActivity) mContext, String.valueOf(item.memberId), item.phone, item.nickName);
            });
        } else if (item.noAuth()) {
            binding.tvDeny.setText("未实名认证的成员,请点击下方继续认证");
            binding.tvDeny.setTextColor(Color.parseColor("#FF9D0A"));
            binding.llDeny.setVisibility(View.VISIBLE);
            binding.tvState.setBackgroundResource(R.mipmap.member_bg_5);
            binding.tvState.setText("未认证");
            binding.tvState.setTextColor(Color.parseColor("#474747"));
            binding.btn1.setText("继续认证");
            binding.btn2.setVisibility(View.GONE);
            binding.btn1.setOnClickListener(v -> {
                AuthTypeActivity.memberAuth((AbstractActivity) mContext, String.valueOf(item.memberId), item.phone, item.nickName);
            });
        }
        if (isMyself(item)) {
            binding.tvBindRoom.setVisibility(View.GONE);
        }
        // Delete shows a confirm dialog; the network call is made only from its OK button.
        binding.btn3.setOnClickListener(v -> {
            if (mContext instanceof AbstractActivity) {
                ((AbstractActivity) mContext).dialog(R.layout.doorcard_dialog, true, new AbstractActivity.OnShowViewListener() {
                    @Override
                    public void onShow(DialogInterface dlg, View view) {
                        view.findViewById(R.id.btnCancel).setOnClickListener(v2 -> {
                            dlg.dismiss();
                        });
                        view.findViewById(R.id.btnOk).setOnClickListener(v2 -> {
                            MemberModel.delMember(item.memberId, new DataCallBack<Void>(mContext) {
                                @Override
                                public void onResponse(Void bean) {
                                    super.onResponse(bean);
                                    // Removing by object only changes local data; refresh must run
                                    // to update the list.
                                    mDatas.remove(item);
                                    refresh.run();
                                    dlg.dismiss();
                                }

                                @Override
                                public void onFail(ModelException exception) {
                                    // On failure, shows the error, closes the dialog and leaves
                                    // the list unchanged.
                                    super.onFail(exception);
                                    ((AbstractActivity) mContext).toast(exception.getMessage());
                                    dlg.dismiss();
                                }
                            });
                        });
                    }
                });
            }
        });
        // The tag stores this item's room list, so a click reads the rooms of the member bound
        // last.
        binding.tvBindRoom.setTag(item.rooms);
        binding.tvBindRoom.setOnClickListener(v -> {
            if (mContext instanceof AbstractActivity) {
                List<RoomBean> rooms = (List<RoomBean>) binding.tvBindRoom.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("memberId", item.memberId);
                List<String> list = new ArrayList<>();
                if (rooms != null && rooms.size() > 0) {
                    for (RoomBean room : rooms) {
                        list.add(room.roomId);
                    }
                }
                // The cast holds because list was created as an ArrayList just above.
                bundle.putStringArrayList("room", (ArrayList<String>) list);
                bundle.putString("phone", item.phone);
                ((AbstractActivity) mContext).go(MemberRoomActivity.class, bundle);
            }
        });
        // A bound card opens the existing card settings; otherwise the button starts a new
        // binding. Both paths refuse while card data is still stored locally.
        if (item.bindingTheDoorCard) {
            binding.btn2.setText("门卡设置");
            binding.btn2.setOnClickListener(vv -> {
                if (mContext instanceof AbstractActivity) {
                    // Card data not yet sent: show a notice, start the upload service and skip
                    // navigation.
                    if (BaseDoorCardModel.hasLocalCard(item.memberId)) {
                        ((AbstractActivity) mContext).toast("有未提交至服务器的配卡信息，请在有网络的地方打开app");
                        DataUploadService.startUpload(mContext);
                        return;
                    }
                    BaseDoorCardModel.memberCard(item.memberId, new DataCallBack<ECCardBean>() {
                        @Override
                        public void onResponse(ECCardBean bean) {
                            super.onResponse(bean);
                            // A null card response does nothing, and the screen stays put.
                            if (bean != null) {
                                MemberCard undoMember = new MemberCard();
                                undoMember.nickName = item.nickName;
                                undoMember.userPhone = item.phone;
                                // The community comes from the logged-in user, not from the member
                                // item.
                                undoMember.communityId = user.communityId;
                                undoMember.realName = item.memberName;
                                undoMember.memberId = item.memberId;
                                undoMember.hasRoom = item.rooms != null && item.rooms.size() > 0;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("member", undoMember);
                                bundle.putSerializable("card", bean);
                                ((AbstractActivity) mContext).go(DoorCardActivity.class, bundle);
                            }
                        }
                    });
                }

            });
        } else {
            binding.btn2.setText("绑定门卡");
            binding.btn2.setOnClickListener(vv -> {
                if (mContext instanceof AbstractActivity) {
                    if (BaseDoorCardModel.hasLocalCard(item.memberId)) {
                        ((AbstractActivity) mContext).toast("有未提交至服务器的配卡信息，请在有网络的地方打开app");
                        DataUploadService.startUpload(mContext);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("memberId", item.memberId);
                    bundle.putString("cardId", item.cardId);
                    ((AbstractActivity) mContext).go(DoorCardBindActivity.class, bundle);
                }
            });
        }
        // The divider counts room views even when they are hidden; for example, a pending member
        // on a recycled row that holds room views still gets it.
        if ((binding.llDoors.getChildCount() > 0) || (binding.tvBindRoom.getVisibility() == View.VISIBLE)) {
            binding.line.setVisibility(View.VISIBLE);
        }
        // Uses the child count, not rooms.size(), so recycled room views suppress the "no room"
        // text even for a member with no rooms.
        if (binding.llDoors.getChildCount() > 0) {
            binding.tvNoRoom.setVisibility(View.GONE);
        } else {
            binding.tvNoRoom.setVisibility(View.VISIBLE);
        }
        // The room block shows only for authed members who have room views in a visible llDoors or
        // a visible bind-room entry.
        if (item.isAuthed() && (((binding.llDoors.getChildCount() != 0) && binding.llDoors.getVisibility() == View.VISIBLE) || (binding.tvBindRoom.getVisibility() == View.VISIBLE))) {
            binding.clRoom.setVisibility(View.VISIBLE);
        } else {
            binding.clRoom.setVisibility(View.GONE);
        }
        // An unchanged face-setting label means the button wraps its text. The retry and continue
        // labels give it weight 1, so it stretches.
        if (binding.btn1.getText().toString().equals("人脸开门设置")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.btn1.getLayoutParams();
            params.weight = 0;
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.btn1.getLayoutParams();
            params.weight = 1;
        }
    }
}
