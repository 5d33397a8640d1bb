/*
 * Offers three settings entries but starts with the sync entry hidden. It is shown only when the
 * asynchronous UserModel.isAdmin answer is true and the screen is still open. Choosing sync opens
 * a two-item dialog whose first item leads to BuildingListActivity and whose second leads to
 * SyncDelListActivity.
 */
package com.jalrivik.activity.set;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.jalrivik.activity.BaseActivity;
import com.jalrivik.activity.databinding.SetActivityBinding;
import com.jalrivik.activity.sync.BuildingListActivity;
import com.jalrivik.activity.sync.SyncDelListActivity;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

/**
 * Settings hub: account safety, message settings and, for administrators only, the lock sync
 * screens.
 */
public class SetActivity extends BaseActivity {
    SetActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SetActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.topBar.getCentreView().setText("设置");
        binding.tvSafe.setText("账号与安全");
        binding.tvSafe.setOnClickListener(v -> go(SetSafeActivity.class));
        binding.tvSet.setText("消息设置");
        binding.tvSet.setOnClickListener(v -> go(SetMsgActivity.class));
        binding.tvSync.setText("门禁同步");
        binding.tvSync.setOnClickListener(v -> selectSync());

        // The sync screens write to locks for a whole building, so only administrators see them.
        binding.tvSync.setVisibility(View.GONE);
        // A failed or null answer leaves the entry hidden, so non-admins and unknown cases look
        // the same.
        UserModel.isAdmin(new ModelCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean admin) {
                // admin is a boxed Boolean and is checked for null before unboxing, which would
                // otherwise throw NullPointerException.
                if (!isFinishing() && admin != null && admin) {
                    binding.tvSync.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(ModelException e) {
            }
        });
    }

    private void selectSync() {
        new AlertDialog.Builder(this)
                .setTitle("门禁同步")
                .setItems(new String[]{"同步实名信息", "批量清除门禁权限"}, (dialog, which) -> {
                    dialog.dismiss();
                    // which is the item index. 0 opens the building list for real-name sync, and
                    // any other index opens the batch clearing list.
                    if (which == 0) {
                        go(BuildingListActivity.class);
                    } else {
                        go(SyncDelListActivity.class);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
