/*
 * Reads the lock name, lock MAC, building id and client type from the launch extras, shows the
 * lock name, and colours the top bar for user or manager clients. When both the building id and
 * the MAC are present, it hands them with the progress bar to a SyncNamePresenter and starts its
 * load. The presenter is released when the activity is destroyed.
 */
package com.ixtaro.etcommon.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.activity.presenter.SyncNamePresenter;
import com.ixtaro.etcommon.databinding.ActivitySyncBinding;

public class SyncActivity extends BaseActivity {

    SyncNamePresenter presenter;

    String clientType;

    String lockName;

    ActivitySyncBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySyncBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        String lockMac = "";
        String buildingId = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The "USER" default applies only when the bundle lacks the key. With no extras at
            // all, clientType stays null and the manager styling is used.
            clientType = bundle.getString("clientType", "USER");
            lockName = bundle.getString("lockName", "");
            lockMac = bundle.getString("lockMac", "");
            buildingId = bundle.getString("buildingId", "");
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


        // Styling runs first, so the bar is coloured even when this check ends setup and leaves
        // presenter null.
        if (TextUtils.isEmpty(buildingId) || TextUtils.isEmpty(lockMac)) {
            toast("传参错误");
            return;
        }
        presenter = new SyncNamePresenter(this, lockMac, buildingId, binding.pb);
        presenter.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard is needed because onCreate may have returned before creating the presenter.
        if (presenter != null) {
            presenter.release();
        }
    }

    boolean isUserClient() {
        return "USER".equals(clientType);
    }
}
