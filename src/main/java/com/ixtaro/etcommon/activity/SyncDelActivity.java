/*
 * Uses the same screen layout as the name sync, retitled for bulk clearing of door access. It
 * reads the lock name, MAC, lock id and client type from the extras and styles the top bar per
 * client type. When the lock id and MAC are both present, it starts a SyncPowerPresenter on the
 * progress bar, and the presenter is released in onDestroy.
 */
package com.ixtaro.etcommon.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.presenter.SyncPowerPresenter;
import com.ixtaro.etcommon.databinding.ActivitySyncBinding;

public class SyncDelActivity extends BaseActivity {

    SyncPowerPresenter presenter;

    String clientType;

    String lockName;

    ActivitySyncBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySyncBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The title and loading text are overwritten here because the shared layout is also used
        // by SyncActivity.
        binding.topBar.getCentreView().setText("批量清除门禁权限");
        binding.loading.setText("批量清除门禁权限");
        String lockId = "";
        String lockMac = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            clientType = bundle.getString("clientType", "USER");
            lockName = bundle.getString("lockName", "");
            lockMac = bundle.getString("lockMac", "");
            // These keys match what SyncDelListActivity puts in the bundle when a row is
            // confirmed.
            lockId = bundle.getString("lockId", "");
            binding.tvLock.setText(lockName);
        }

        if (isUserClient()) {
            binding.topBar.setBackgroundResource(R.color.color_primary);
            binding.topBar.getBackView().setImageResource(R.mipmap.ic_back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.white));
        } else {
            binding.topBar.setBackgroundResource(R.color.mgr_topBar);
            binding.topBar.getBackView().setImageResource(R.mipmap.back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.mgr_topBarTitle));
        }


        if (TextUtils.isEmpty(lockId) || TextUtils.isEmpty(lockMac)) {
            toast("传参错误");
            return;
        }
        presenter = new SyncPowerPresenter(this, lockMac, lockId, binding.pb);
        presenter.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when onCreate returned early on a missing lock id or MAC.
        if (presenter != null) {
            presenter.release();
        }
    }

    boolean isUserClient() {
        return "USER".equals(clientType);
    }
}
