/*
 * Sets up a reset-password screen from the change-password layout, titles it, and hands its root
 * view to a PasswordPresenter created with the "USER" argument; the presenter is released when the
 * activity is destroyed.
 */
package com.jalrivik.activity.set

import android.os.Bundle
import com.jalrivik.activity.databinding.ChangePwdActivityBinding
import com.ixtaro.etcommon.activity.BaseActivity
import com.ixtaro.etcommon.activity.presenter.PasswordPresenter

class ResetPwdActivity : BaseActivity() {

    lateinit var presenter: PasswordPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ChangePwdActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.topBar.centreView.text = "重置密码"

        presenter = PasswordPresenter(this, "USER", object : PasswordPresenter.UiListener {

            override fun onForgetPwd() {

            }

        })

        // resetPwd receives the whole root view, so the presenter works with the inflated layout
        // directly.
        presenter.resetPwd(binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is assigned in onCreate, so it is initialised by the time onDestroy runs.
        presenter.release()
    }

}
