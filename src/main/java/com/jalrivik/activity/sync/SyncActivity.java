/*
 * Starts syncing for one lock. It reads the lock name, MAC and building id from the extras, shows
 * the name, and hands the MAC, building id and progress view to SyncNamePresenter, then calls
 * loadData on it.
 */
package com.jalrivik.activity.sync;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalrivik.activity.AbstractBleActivity;
import com.jalrivik.activity.databinding.ActivitySyncBinding;
import com.ixtaro.etcommon.activity.presenter.SyncNamePresenter;

public class SyncActivity extends AbstractBleActivity {
    ActivitySyncBinding binding;
    SyncNamePresenter presenter;
    String lockName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySyncBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Defaults to empty strings so the check below also rejects missing extras.
        String lockMac = "", buildingId = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lockName = bundle.getString("lockName", "");
            lockMac = bundle.getString("lockMac", "");
            buildingId = bundle.getString("buildingId", "");
            binding.tvLock.setText(lockName);
        }
        if(TextUtils.isEmpty(buildingId) || TextUtils.isEmpty(lockMac)){
            toast("传参错误");
            // Returns with the screen still open and no presenter, so the stop button gets no
            // listener.
            return;
        }
        presenter = new SyncNamePresenter(this, lockMac, buildingId, binding.pb);
        presenter.loadData();
        // Stop releases the presenter before finish; onDestroy then calls release a second time.
        binding.tvStop.setOnClickListener(v -> {
            presenter.release();
            finish();
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter stays null when the extras were missing
        if (presenter != null) presenter.release();
    }
}
