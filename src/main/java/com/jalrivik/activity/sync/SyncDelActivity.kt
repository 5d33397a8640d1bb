/*
 * Screen that reads a lock's name, MAC and id from the launching intent's extras and shows the
 * name. It passes the MAC, id and progress bar to a SyncPowerPresenter and calls loadData. The
 * stop button releases the presenter and closes the screen, and onDestroy releases it again if it
 * exists.
 */
package com.jalrivik.activity.sync

import android.os.Bundle
import android.text.TextUtils
import com.jalrivik.activity.AbstractBleActivity
import com.jalrivik.activity.databinding.ActivitySyncBinding
import com.ixtaro.etcommon.activity.presenter.SyncPowerPresenter

class SyncDelActivity :  AbstractBleActivity() {

    lateinit var binding : ActivitySyncBinding
    lateinit var presenter : SyncPowerPresenter
    private lateinit var lockName : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySyncBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.topBar.centreView.text = "批量清除门禁权限"
        binding.loading.text = "批量清除门禁权限"

        var mac = ""
        var lockId = ""
        intent.extras?.apply {
            lockName = getString("lockName","")
            mac = getString("lockMac","")
            lockId = getString("lockId","")
            binding.tvLock.text = lockName
        }
        // If the extras are missing, the values stay empty. The screen then shows a toast and
        // stays open with no presenter, so onDestroy has to check whether it was created.
        if (TextUtils.isEmpty(lockId) || TextUtils.isEmpty(mac)){
            toast("传参错误")
            return
        }

        presenter = SyncPowerPresenter(this,mac,lockId,binding.pb)
        presenter.loadData()

        binding.tvStop.setOnClickListener {
            presenter.release()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // presenter is only created when the lock parameters were valid
        if (::presenter.isInitialized) {
            presenter.release()
        }
    }
}
