/*
 * Form for applying to live in a room, built up as a chain of choices: community, then building,
 * then storey, then room, and finally submission through RoomModel.applyRoom. Each setter clears
 * everything below it when its value changes, so the fields never show a building or room from an
 * earlier community. The community, and optionally a building, arrive as intent extras read in
 * onResume. The building also comes back from SelectBuildActivity as a result, and storeys and
 * rooms are picked in a bottom-sheet RoomPickerView filled from CommunityModel.
 */
package com.jalrivik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrivik.activity.databinding.CommunityAddActivityBinding;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.domain.bean.StoreyBean;
import com.jalrivik.domain.model.CommunityModel;
import com.jalrivik.domain.model.RoomModel;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.fragment.MainFragment;
import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.activity.SelectBuildActivity;
import com.ixtaro.etcommon.domain.bean.SelectBuildItem;
import com.ixtaro.etcommon.domain.database.CommunityBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.etcommon.view.picker.RoomPickerView;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.uilib.AbstractActivity;

import java.util.List;

public class CommunityAddActivity extends BaseActivity {
    CommunityAddActivityBinding binding;
    CommunityBean selectedCommunity;
    SelectBuildItem selectedBuilding;
    RoomBean selectedRoom;
    StoreyBean selectedStorey;
    LoginUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CommunityAddActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        user = UserModel.currentUser(mContext);
        // Without a user, the method returns before any listener is wired, so no field or button
        // on the form responds.
        if(user == null) {
            dialog("未登录");
            return;
        }

        binding.editAreaname.setOnClickListener((v) -> {
            // A bottom sheet offers manual selection (CommunitySelectActivity) or scanning
            // (CommunityScanActivity). The chosen community is expected back as the "selected"
            // extra read in onResume.
            dialogBottom(R.layout.community_dialog, true, (d, view) -> {
                view.findViewById(R.id.tv_cancel).setOnClickListener((vv) -> {
                    d.dismiss();
                });
                view.findViewById(R.id.tv_manual).setOnClickListener((vv) -> {
                    go(CommunitySelectActivity.class);
                    d.dismiss();
                });
                view.findViewById(R.id.ll_auto).setOnClickListener((vv) -> {
                    d.dismiss();
                    go(CommunityScanActivity.class);
                });
            });
        });
        binding.editGroupname.setOnClickListener((v) -> {
            if(getSelected() == null) {
                toast("请先选择小区");
                return;
            }
            // SelectBuildActivity is told the client type, the action and the community to list
            // buildings for. It returns its choice as the serializable "select" extra.
            Bundle bundle = new Bundle();
            bundle.putString("clientType", "USER");
            bundle.putString("action", "selectBuild");
            bundle.putString("communityId", getSelected().communityId);

            goStandard(SelectBuildActivity.class, bundle, new AbstractActivity.OnActivityResultCallBack() {
                @Override
                public void onResultReturn(Intent data) {
                    // A null result, such as a cancelled selection, leaves the current building
                    // untouched.
                    if (data != null) {
                        SelectBuildItem item = (SelectBuildItem) data.getSerializableExtra("select");
                        setSelectedBuilding(item);
                    }
                }

                @Override
                public void onFail(Throwable throwable) {

                }
            });
        });
        binding.editRoomnum.setOnClickListener((v) -> {
            if(getSelected() == null) {
                toast("请先选择小区");
                return;
            }
            if(getSelectedBuilding() == null) {
                toast("请先选择单元");
                return;
            }
            // Storeys are fetched only once a building is set; the picker opens when they arrive.
            CommunityModel.storeyList(getSelectedBuilding().buildingId, new DataCallBack<List<StoreyBean>>() {
                @Override
                public void onResponse(List<StoreyBean> storeyList) {
                    super.onResponse(storeyList);
                    selectedStorey(storeyList);
                }
            });
        });
        binding.btnApply.setOnClickListener((v) -> {
            // Checks run top-down, so the first missing choice is the one reported.
            if(getSelected() == null || TextUtils.isEmpty(getSelected().communityId)) {
                toast("请先选择小区");
                return;
            }
            if(getSelectedBuilding() == null) {
                toast("请选择单元");
                return;
            }
            if(getSelectedRoom() == null) {
                toast("请选择房间号");
                return;
            }

            // roomId + "" turns the id into the string the call takes. On success, MainFragment is
            // told to refresh as soon as the dialog appears, and the screen closes only when the
            // user confirms. The message is built from the three field texts as they read at that
            // moment.
            RoomModel.applyRoom(null, getSelected().communityId, getSelectedRoom().roomId + "", new DataCallBack<Void>(mContext) {
                @Override
                public void onResponse(Void data) {
                    super.onResponse(data);
                    dialog(String.format("您申请的%s%s%s,已提交，可以联系您的房东通过！",
                            binding.editAreaname.getText(),
                            binding.editGroupname.getText(),
                            binding.editRoomnum.getText()
                    ), "", null,"确定", (d) -> {
                        finish();
                    });
                    EventNotify.refresh(getClass().getName(), MainFragment.class);
                }
            });
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the newer intent lets onResume read the extras from the latest delivery instead
        // of the one that first created the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if(intent != null) {
            if(intent.hasExtra("selected")) {
                setSelected((CommunityBean) intent.getSerializableExtra("selected"));
            }
            // A building is taken from extras only when both its id and its name are present.
            if(intent.hasExtra("buildingName") && intent.hasExtra("buildingId")) {
                SelectBuildItem item = new SelectBuildItem();
                item.buildingId = intent.getStringExtra("buildingId");
                item.buildingName = intent.getStringExtra("buildingName");
                setSelectedBuilding(item);
            }
        }
    }

    public CommunityBean getSelected() {
        return selectedCommunity;
    }

    public void setSelected(CommunityBean selectCommunity) {
        // Choosing the same community again keeps the building below it. A new or first community
        // clears the building, which in turn clears the storey and the room.
        if(this.selectedCommunity == null || !this.selectedCommunity.equals(selectCommunity)) {
            setSelectedBuilding(null);
            binding.editAreaname.setText("");
        }
        this.selectedCommunity = selectCommunity;
        if(this.selectedCommunity != null) {
            binding.editAreaname.setText(this.selectedCommunity.communityName);
        }
    }

    public SelectBuildItem getSelectedBuilding() {
        return selectedBuilding;
    }

    public void setSelectedBuilding(SelectBuildItem selectedBuilding) {
        // This runs even when both old and new values are null, so clearing the building always
        // empties the storey, the room and their texts.
        if (this.selectedBuilding == null || !this.selectedBuilding.equals(selectedBuilding)) {
            setSelectedStorey(null);
            binding.editGroupname.setText("");
        }
        this.selectedBuilding = selectedBuilding;
        if (this.selectedBuilding != null) {
            binding.editGroupname.setText(this.selectedBuilding.buildingName);
        }
    }

    public StoreyBean getSelectedStorey() {
        return selectedStorey;
    }

    public void setSelectedStorey(StoreyBean selectedStorey) {
        // A storey change drops the room, because a room only belongs to the storey it was picked
        // under.
        if (this.selectedStorey == null || !this.selectedStorey.equals(selectedStorey)) {
            setSelectedRoom(null);
        }
        this.selectedStorey = selectedStorey;
    }

    public RoomBean getSelectedRoom() {
        return selectedRoom;
    }

    public void setSelectedRoom(RoomBean room) {
        this.selectedRoom = room;
        if(this.selectedRoom == null) {
            binding.editRoomnum.setText("");
        } else {
            // storeyName is filled into each RoomBean when rooms load, so the field shows storey
            // and room together.
            binding.editRoomnum.setText(this.selectedRoom.storeyName + this.selectedRoom.roomName);
        }
    }

    private void selectedStorey(final List<StoreyBean> storeyBeans) {
        // The height is two thirds of the screen, computed with integer division first: 1000 gives
        // 333 * 2 = 666.
        dialogBottom(R.layout.community_select_unit_dialog, true, (ScreenTool.screenHeight()) / 3 * 2, new AbstractActivity.OnShowViewListener() {
            @Override
            public void onShow(DialogInterface dialog, View view) {
                view.findViewById(R.id.imgCancel).setOnClickListener((v) -> {
                    dialog.dismiss();
                });
                ((TextView) view.findViewById(R.id.tv_title)).setText("选择房间号");
                final RoomPickerView picker = view.findViewById(R.id.picker);
                picker.setActionTip("选择楼层");
                picker.setData(storeyBeans);
                // Restores any earlier storey and room choices so reopening the sheet shows them
                // as selected.
                picker.itemSelect(getSelectedStorey());
                picker.flowItemSelect(getSelectedRoom());
                final View llContact = view.findViewById(R.id.llContact);
                final TextView tvMsg = view.findViewById(R.id.tvMsg);
                final TextView tvContact = view.findViewById(R.id.tvContact);

                RoomPickerView.OnItemClickListener itemClickListener = new RoomPickerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The bounds check also catches -1 from indexOf, when the remembered
                        // storey is not in this list; in that case no storey is set and no rooms
                        // are loaded.
                        if (storeyBeans != null && storeyBeans.size() > position && position >= 0) {
                            setSelectedStorey(storeyBeans.get(position));
                            // Rooms of the previous storey are cleared at once, so they do not
                            // show while the new list is loading.
                            picker.setFlowData(null);
                            CommunityModel.roomList(getSelectedStorey().storeyId, new DataCallBack<List<RoomBean>>() {
                                @Override
                                public void onResponse(List<RoomBean> roomBeans) {
                                    super.onResponse(roomBeans);
                                    // An empty or missing room list shows a contact row whose
                                    // button calls UserModel.callerInfo, and the picker's room
                                    // list is left empty.
                                    if (roomBeans == null || roomBeans.size() == 0) {
                                        llContact.setVisibility(View.VISIBLE);
                                        tvMsg.setText("无房间信息，请联系客服");
                                        tvContact.setOnClickListener((v) -> {
                                            UserModel.callerInfo(CommunityAddActivity.this.mContext);
                                        });
                                        return;
                                    }

                                    // Each room is stamped with the current storey's name, which
                                    // setSelectedRoom uses to build the field text.
                                    for (RoomBean roomBean : roomBeans) {
                                        roomBean.storeyName = getSelectedStorey().storeyName;
                                    }
                                    picker.setFlowData(roomBeans);
                                }
                            });
                        }
                    }
                };

                picker.setTabSelectedListener(new RoomPickerView.TabSelectedListener() {
                    @Override
                    public void onTabSelected(int pos) {
                        // Tab 0 is the storey list. Switching back to it also hides the no-rooms
                        // contact row.
                        if (pos == 0) {
                            picker.setActionTip("选择楼层");
                            llContact.setVisibility(View.GONE);
                        } else {
                            picker.setActionTip("选择房间号");
                        }
                    }
                });
                picker.setOnItemClickListener(itemClickListener);

                // If a storey is already chosen, its click is replayed so its rooms reload as soon
                // as the sheet opens.
                if (getSelectedStorey() != null) {
                    itemClickListener.onItemClick(storeyBeans.indexOf(getSelectedStorey()));
                }

                // Picking a room stores it, which updates the room field, and closes the sheet.
                picker.setFlowItemClickListener((param) -> {
                    setSelectedRoom((RoomBean) param);
                    dialog.dismiss();
                });
            }
        });
    }
}
