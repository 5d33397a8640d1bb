/*
 * Lets the logged-in user pick a card reader in their community and request a temporary password
 * for it. Tapping the selected-device label runs loadData, which fetches the reader list and opens
 * a bottom sheet with two linked lists: a tap in the first list fills the second through
 * getCardReader, and a tap in the second sets the selected field. Confirming the sheet copies the
 * second list's choice into selected and shows its deviceName. The submit button then sends
 * selected.id to RoomModel.tempAuthKey and shows the returned password and effectTime in a dialog.
 */
package com.jalrivik.activity.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.activity.BaseActivity;
import com.jalrivik.activity.R;
import com.jalrivik.activity.databinding.AuthkeyActivityBinding;
import com.jalrivik.activity.databinding.AuthkeyDialogBinding;
import com.jalrivik.adapter.AuthKeyAdapter;
import com.jalrivik.adapter.AuthKeyAdapter2;
import com.ixtaro.etcommon.domain.bean.AuthKeyBean;
import com.ixtaro.etcommon.domain.bean.CardReaderBean;
import com.jalrivik.domain.model.RoomModel;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.api.BaseRoomApi;
import com.ixtaro.lib.toolslib.ScreenTool;
import com.ixtaro.lib.uilib.adapter.recyclerview.AbstractItemClick;

import java.util.List;

public class AuthKeyActivity extends BaseActivity {

    AuthkeyActivityBinding binding;
    LoginUser user;
    /**
     * Both adapters are created on the first successful load and reused by every later sheet, so
     * devAdapter still holds the rows put into it during the previous opening.
     */
    AuthKeyAdapter adapter;
    AuthKeyAdapter2 devAdapter;
    /**
     * Shared by the sheet and the submit button: set by a tap in the second list and again on
     * confirm, and read by submit. Null means nothing is chosen, and submit then only shows a
     * toast.
     */
    CardReaderBean selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AuthkeyActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        user = UserModel.currentUser(mContext);

        // Without a user or community id the method returns before any listener is attached, so
        // the label and the button do nothing. loadData relies on this check because it reads
        // user.communityId.
        if (user == null || TextUtils.isEmpty(user.communityId)) {
            dialog("请先回到首页，选择小区");
            return;
        }

        binding.tvSelected.setOnClickListener(v -> {
            loadData();
        });

        binding.btnSubmit.setOnClickListener(v -> {
            if (selected == null) {
                toast("请先选择刷卡器");
                return;
            }

            // The request starts only when selected is non-null, and a null response body shows
            // nothing.
            RoomModel.tempAuthKey(selected.id, new DataCallBack<AuthKeyBean>(mContext) {
                @Override
                public void onResponse(AuthKeyBean data) {
                    super.onResponse(data);
                    if (data != null) {
                        AuthKeyActivity.this.dialog(String.format("密码：%s\n有效期至：%s", data.password, data.effectTime), "", null, "关闭", null);
                    }
                }
            });
        });
    }

    void loadData() {
        // The second argument to cardReaderList is null, and convert passes the list through
        // unchanged, so DataCallBack receives the response list as it is.
        RetrofitUtil.getAPI(BaseRoomApi.class).cardReaderList(user.communityId, null).enqueue(new CommonCallback<List<CardReaderBean>, List<CardReaderBean>>(new DataCallBack<List<CardReaderBean>>(mContext) {
            @Override
            public void onResponse(List<CardReaderBean> data) {
                super.onResponse(data);
                // A null or empty list shows a toast, and no sheet opens.
                if (data == null || data.size() == 0) {
                    AuthKeyActivity.this.toast("没有可用的设备！");
                    return;
                }

                // The sheet height is half of ScreenTool.screenHeight(), for example 900 when that
                // returns 1800.
                AuthKeyActivity.this.dialogBottom(R.layout.authkey_dialog, true, ScreenTool.screenHeight() / 2, (di, itemView) -> {
                    if (adapter == null) {
                        adapter = new AuthKeyAdapter(mContext);
                    }
                    if (devAdapter == null) {
                        devAdapter = new AuthKeyAdapter2(mContext);
                    }

                    // The first list is refilled with the fresh data on every opening, while
                    // devAdapter keeps whatever it held before.
                    adapter.setData(data);
                    AuthkeyDialogBinding db = AuthkeyDialogBinding.bind(itemView);
                    db.rcyList.setAdapter(adapter);
                    db.rcyList.setLayoutManager(new LinearLayoutManager(mContext));
                    db.rcySelected.setAdapter(devAdapter);
                    db.rcySelected.setLayoutManager(new LinearLayoutManager(mContext));
                    adapter.setOnItemClickListener(new AbstractItemClick() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            super.onItemClick(view, holder, position);
                            // Replaces the second list's rows with the readers for the tapped row;
                            // this does not change selected.
                            devAdapter.replaceAll(adapter.getCardReader(position));
                        }
                    });

                    devAdapter.setOnItemClickListener(new AbstractItemClick() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            super.onItemClick(view, holder, position);
                            // Assigns selected at once, before confirm, and marks the row in
                            // devAdapter so that getSelect returns it when the user confirms.
                            selected = devAdapter.getDatas().get(position);
                            devAdapter.setSelect(selected);
                        }
                    });

                    db.tvCancel.setOnClickListener(v -> {
                        di.dismiss();
                    });

                    db.tvOk.setOnClickListener(v -> {
                        di.dismiss();
                        // Overwrites selected with devAdapter's current choice. If that choice is
                        // null, selected becomes null and the label keeps its old text.
                        selected = devAdapter.getSelect();
                        if (selected != null) {
                            binding.tvSelected.setText(selected.deviceName);
                        }
                    });
                });
            }
        }) { public List<CardReaderBean> convert(List<CardReaderBean> data) { return data; } });
    }
}
