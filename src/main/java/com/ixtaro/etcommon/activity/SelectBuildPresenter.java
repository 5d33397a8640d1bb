/*
 * Drives a building-then-room picker for one activity. It wires click listeners that open the
 * building chooser and a bottom-sheet floor/room dialog, and it writes the chosen names back into
 * the given text views. The chosen building, floor and room are held in three fields that form a
 * chain: replacing the building resets the floor and room, and replacing the floor resets the
 * room. A room can only be chosen after a building is set, either through the chooser or through
 * setSelectBuilding, because the room list is fetched by the building's id. Callers read the
 * result through getSelectBuilding and getSelectedRoom.
 */
package com.ixtaro.etcommon.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.domain.bean.SelectBuildItem;
import com.ixtaro.etcommon.domain.bean.StoreyRoom;
import com.ixtaro.etcommon.domain.bean.StoreyRoomItem;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.BaseBuildingModel;
import com.ixtaro.etcommon.view.picker.RoomPickerView;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.uilib.AbstractActivity;

import java.util.List;

public class SelectBuildPresenter {

    final AbstractActivity act;
    /**
     * Current building. It is null until one is chosen or set, and while it is null the room
     * dialog refuses to open.
     */
    SelectBuildItem selectBuilding = null;
    /**
     * The floor whose rooms the dialog last showed, kept so that reopening the dialog preselects
     * it.
     */
    StoreyRoom selectedStorey;
    StoreyRoomItem selectedRoom;


    public SelectBuildPresenter(AbstractActivity act) {
        this.act = act;
    }

    /**
     * If communityId is empty, only a toast is shown and no click listener is attached, so tapping
     * the building field later does nothing.
     */
    public void setSelectBuildEvent(TextView tvBuildName, String communityId, TextView tvRoomName) {
        if (TextUtils.isEmpty(communityId)) {
            act.toast("缺communityId，返回上一页选择待登记用户");
            return;
        }
        // 选楼栋
        tvBuildName.setOnClickListener(v -> {

            Bundle bundle = new Bundle();
            bundle.putString("clientType", "MANAGER_USER");
            bundle.putString("action", "selectBuild");
            bundle.putString("communityId", communityId);
            act.goStandard(SelectBuildActivity.class, bundle, new AbstractActivity.OnActivityResultCallBack() {
                @Override
                public void onResultReturn(Intent data) {
                    if (data != null) {
                        SelectBuildItem selectBuild = (SelectBuildItem) data.getSerializableExtra("select");
                        if (selectBuild != null) {
                            // 切换楼栋
                            if (selectBuilding == null || !selectBuilding.buildingId.equals(selectBuild.buildingId)) {
                                selectBuilding = selectBuild;
                                setSelectedStorey(null, tvRoomName);
                            }
                            tvBuildName.setText(selectBuild.buildingName);
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {

                }
            });
        });
    }


    public void setSelectBuildRoomEvent(TextView tvRoomName) {
        setSelectBuildRoomEvent(tvRoomName, null, false);
    }

    /**
     * With a text view, loading and the dialog wait for that view to be clicked; with null, they
     * run at once. The callback, if given, is told after each room pick.
     */
    public void setSelectBuildRoomEvent(TextView tvRoomName, ModelCallBack<Void> callBack, boolean showBuildName) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 选房间
                if (selectBuilding == null) {
                    act.toast("请先选择楼栋");
                    return;
                }
                BaseBuildingModel.storeyRoomList(selectBuilding.buildingId, false, new DataCallBack<List<StoreyRoom>>(act) {

                    @Override
                    public void onResponse(List<StoreyRoom> storeyRoom) {
                        super.onResponse(storeyRoom);

                        if (storeyRoom != null && storeyRoom.size() > 0) {
                            for (StoreyRoom storey : storeyRoom) {
                                if (storey != null && storey.roomList != null) {
                                    for (StoreyRoomItem roomItem : storey.roomList) {
                                        // Each room gets its floor's name copied in, so the room
                                        // text can be built later from the room alone.
                                        roomItem.storeyName = storey.storeyName;
                                    }
                                }
                            }
                            selectedStorey(storeyRoom, tvRoomName, callBack, showBuildName);
                        } else {
                            act.toast("无房间信息");
                        }

                    }
                });
            }
        };


        if (tvRoomName != null) {
            tvRoomName.setOnClickListener(v -> {
                runnable.run();
            });
        } else {
            runnable.run();
        }

    }


    /**
     * 选择楼层、房间
     *
     * @param storeyBeans 楼层列表
     * @param tvRoomName  选中回显的文本框
     */
    private void selectedStorey(List<StoreyRoom> storeyBeans, TextView tvRoomName, ModelCallBack<Void> callBack, boolean showBuildName) {
        // The sheet is two thirds of screen height, with the integer division done first: 1000 / 3
        // * 2 gives 333 * 2 = 666.
        act.dialogBottom(R.layout.community_select_unit_dialog, true, ScreenTool.screenHeight() / 3 * 2, new AbstractActivity.OnShowViewListener() {
            @Override
            public void onShow(DialogInterface dialog, View view) {

                view.findViewById(R.id.imgCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView tvTitle = view.findViewById(R.id.tv_title);
                if (showBuildName && selectBuilding != null) {
                    tvTitle.setText(selectBuilding.buildingName + "-选择房间号");
                } else {
                    tvTitle.setText("选择房间号");
                }
                RoomPickerView roomPicker = view.findViewById(R.id.picker);
                roomPicker.setActionTip("选择楼层");
                // 楼层
                roomPicker.setData(storeyBeans);
                // Reopening the dialog highlights the floor and room chosen last time.
                roomPicker.itemSelect(selectedStorey);
                roomPicker.flowItemSelect(selectedRoom);


                RoomPickerView.OnItemClickListener listener = new RoomPickerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The bounds check also absorbs the -1 that indexOf returns for a floor
                        // that is not in this list.
                        if (storeyBeans != null && storeyBeans.size() > position && position >= 0) {
                            // This goes through setSelectedStorey, so switching to a different
                            // floor clears the room and its text before the new rooms are shown.
                            setSelectedStorey(storeyBeans.get(position), tvRoomName);
                            if (selectedStorey != null && selectedStorey.roomList != null) {
                                roomPicker.setFlowData(selectedStorey.roomList);
                            }
                        }
                    }
                };

                roomPicker.setTabSelectedListener(new RoomPickerView.TabSelectedListener() {
                    @Override
                    public void onTabSelected(int position) {
                        if (position == 0) {
                            roomPicker.setActionTip("选择楼层");
                        } else {
                            roomPicker.setActionTip("选择房间号");
                        }
                    }
                });


                roomPicker.setOnItemClickListener(listener);

                // Replays the earlier floor choice so its rooms appear without a tap. indexOf
                // matches by equals against the freshly loaded list.
                if (selectedStorey != null) {
                    listener.onItemClick(storeyBeans.indexOf(selectedStorey));
                }

                roomPicker.setFlowItemClickListener(new RoomPickerView.FlowItemClickListener() {
                    @Override
                    public void onItemClick(Object item) {
                        // Flow items come from a floor's roomList, so the cast holds. The pick is
                        // stored and shown, the callback gets null, and the sheet closes.
                        setSelectedRoom((StoreyRoomItem) item, tvRoomName);
                        if (callBack != null) {
                            callBack.onResponse(null);
                        }
                        dialog.dismiss();
                    }
                });


            }
        });
    }

    public void setSelectBuilding(SelectBuildItem buildItem, TextView tvBuildName, TextView tvRoomName) {
        // 切换楼栋
        if (selectBuilding == null || buildItem == null || (selectBuilding.buildingId != null && !selectBuilding.buildingId.equals(buildItem.buildingId))) {
            setSelectedStorey(null, tvRoomName);
        }
        selectBuilding = buildItem;
        if (tvBuildName != null && buildItem != null) {
            tvBuildName.setText(buildItem.buildingName);
        }
    }


    private void setSelectedStorey(StoreyRoom storeyRoom, TextView tvRoomName) {
        // Picking the same floor keeps the room. Any other value, or any pick made while no floor
        // was held, clears the room and its text.
        if (this.selectedStorey == null || !this.selectedStorey.equals(storeyRoom)) {
            setSelectedRoom(null, tvRoomName);
        }
        this.selectedStorey = storeyRoom;
    }

    private void setSelectedRoom(StoreyRoomItem selectedRoom, TextView tvRoomName) {
        this.selectedRoom = selectedRoom;
        if (tvRoomName != null) {
            if (selectedRoom == null) {
                tvRoomName.setText("");
            } else {
                // Floor and room names are joined without a separator, so "3F" and "301" show as
                // "3F301".
                tvRoomName.setText(this.selectedRoom.storeyName + this.selectedRoom.roomName);
            }
        }
    }


    public SelectBuildItem getSelectBuilding() {
        return selectBuilding;
    }

    public StoreyRoomItem getSelectedRoom() {
        return selectedRoom;
    }
}
