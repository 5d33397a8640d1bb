/*
 * Builds two password forms inside a container passed in by the caller and runs their server calls
 * through BaseUserModel. bindChangePwd checks the old password and two matching new entries, then
 * calls updatePwd. After that it logs in again with the new password before it closes the
 * activity. resetPwd first gets an SMS code behind an image verify step that the owned
 * LoginPresenter runs, then sends that code with the new password. A sent SMS starts a countdown
 * kept in timer, which release cancels. Both forms need a current user; without one they show a
 * dialog and leave submit unwired.
 */
package com.ixtaro.etcommon.activity.presenter

import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.ixtaro.etcommon.activity.BaseActivity
import com.ixtaro.etcommon.databinding.ChangePwdBinding
import com.ixtaro.etcommon.databinding.ResetPwdBinding
import com.ixtaro.etcommon.domain.database.LoginUser
import com.ixtaro.etcommon.domain.http.DataCallBack
import com.ixtaro.etcommon.domain.model.BaseUserModel
import com.ixtaro.lib.loglib.LogUtil
import com.ixtaro.lib.model.ModelException
import com.ixtaro.lib.toolslib.ValidClick

class PasswordPresenter(
    private val ctx: BaseActivity,
    private val clientType: String,
    listener: UiListener
) {
    /**
     * Lets the host react when the reset link on the change form is tapped.
     */
    interface UiListener {
        fun onForgetPwd()
    }

    val mContext: BaseActivity
        get() = ctx

    val uiListener: UiListener
    /**
     * Created in init with the same activity and clientType; resetPwd uses it to show and dismiss
     * the image verify dialog whose result gates the SMS request.
     */
    private val loginPresenter : LoginPresenter

    init {
        this.uiListener = listener
        loginPresenter = LoginPresenter(ctx, clientType)
    }
    /**
     * Holds only the most recently started countdown, and that is the one release cancels.
     */
    private var timer: CountDownTimer? = null

    fun release() {
        if (timer != null) {
            timer!!.cancel()
        }
    }

    /**
     * Each tap flips the icon's selected state: selected shows edtPwd as plain text, unselected
     * masks it again. Only the one field passed in changes, so the repeat field stays masked.
     */
    private fun setShowPwdListener(imgShow: View, edtPwd: EditText) {
        imgShow.setOnClickListener { view: View ->
            view.isSelected = !view.isSelected
            if (view.isSelected) {
                edtPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                edtPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    fun bindChangePwd(parent: ViewGroup) {
        val binding = ChangePwdBinding.inflate(LayoutInflater.from(ctx), parent, true)
        val imgShow = binding.imgShow
        val edtPwd = binding.edtOldPwd
        setShowPwdListener(imgShow, edtPwd)
        // This link is wired before the login check, so it works even when no current user is
        // found.
        binding.tvReset.setOnClickListener { view: View? -> uiListener.onForgetPwd() }
        val user = BaseUserModel.currentUser(ctx)
        // With no current user the form stays on screen but submit gets no listener, so tapping it
        // does nothing.
        if (user == null) {
            ctx.dialog("未登录")
            return
        }
        binding.btnSubmit.setOnClickListener {
            val old = binding.edtOldPwd.text.toString()
            val pwd1 = binding.edtNewPwd.text.toString()
            val pwd2 = binding.edtNewPwd2.text.toString()
            // The checks run in order and stop at the first failure: empty old password, then
            // empty new password, then two new entries that differ.
            if (TextUtils.isEmpty(old)) {
                ctx.toast("旧密码不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(pwd1)) {
                ctx.toast("新密码不能为空")
                return@setOnClickListener
            }
            if (pwd1 != pwd2) {
                ctx.toast("请确认新密码一致")
                return@setOnClickListener
            }
            BaseUserModel.updatePwd(old, pwd1, object : DataCallBack<Void>(ctx) {
                override fun onResponse(data: Void?) {
                    super.onResponse(data)
                    ctx.toast("密码修改成功")
                    // After a successful change the user is logged in again with the same account
                    // and the new password. The activity closes only if that login succeeds; a
                    // failed login is only logged and the screen stays open.
                    BaseUserModel.login(ctx, user.account, pwd1, "PASSWORD", clientType, object :
                        DataCallBack<LoginUser?>() {
                        override fun onResponse(data: LoginUser?) {
                            super.onResponse(data)
                            ctx.finish()
                        }

                        override fun onFail(t: ModelException) {
                            super.onFail(t)
                            LogUtil.i("新密码登录失败：" + t.message)
                        }
                    })
                }

                override fun onFail(t: ModelException) {
                    super.onFail(t)
                    LogUtil.i("修改密码失败：" + t.message)
                }
            })
        }
    }

    /**
     * 重置密码
     */
    fun resetPwd(parent: ViewGroup) {
        val binding = ResetPwdBinding.inflate(LayoutInflater.from(ctx), parent, true)
        val imgShow = binding.imgShow
        val edtPwd = binding.edtNewPwd
        setShowPwdListener(imgShow, edtPwd)
        val user = BaseUserModel.currentUser(ctx)
        if (user == null) {
            ctx.dialog("未登录")
            return
        }
        binding.tvSms.setOnClickListener { view: View? ->
            if (ValidClick.canClick(binding.tvSms.id, 2)) {
                // The SMS request is chained behind the image verify step: the first and second
                // values of its pair become the two verify arguments to smsCode.
                loginPresenter.showImgVerifyCode(user.account, ctx, object : DataCallBack<Pair<String, String>?>() {
                        override fun onResponse(verifyKeyCode: Pair<String, String>?) {
                            super.onResponse(verifyKeyCode)
                            BaseUserModel.smsCode(
                                user.account, "RESET_PASSWORD", clientType,
                                verifyKeyCode!!.first, verifyKeyCode.second,
                                object : DataCallBack<Void>(ctx) {
                                    override fun onResponse(data: Void?) {
                                        super.onResponse(data)
                                        // The button is disabled, the countdown started and the
                                        // verify dialog closed only after the SMS is accepted; a
                                        // failed smsCode leaves all three as they were.
                                        binding.tvSms.isEnabled = false
                                        countDownTimer(binding.tvSms)
                                        loginPresenter.dismissVerifyDlg()
                                    }
                                })
                        }
                    })
            } else {
                ctx.toast("你点的太快了")
            }
        }
        binding.btnSubmit.setOnClickListener { view: View? ->
            val verifyCode = binding.edtCode.text.toString()
            val pwd1 = binding.edtNewPwd.text.toString()
            val pwd2 = binding.edtNewPwd2.text.toString()
            // The checks follow the same order as the change form, except that the first one is
            // for the SMS code instead of the old password.
            if (TextUtils.isEmpty(verifyCode)) {
                ctx.toast("请输入验证码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(pwd1)) {
                ctx.toast("新密码不能为空")
                return@setOnClickListener
            }
            if (pwd1 != pwd2) {
                ctx.toast("请确认新密码一致")
                return@setOnClickListener
            }
            // Sends the current user's account, not a typed value, along with the new password and
            // the code. Success closes the activity; failure is only logged.
            BaseUserModel.resetPassword(user.account, pwd1, verifyCode, object : DataCallBack<Void>(ctx) {
                    override fun onResponse(data: Void?) {
                        super.onResponse(data)
                        ctx.toast("重置密码成功")
                        ctx.finish()
                    }

                    override fun onFail(t: ModelException) {
                        super.onFail(t)
                        LogUtil.i("重置密码失败：" + t.message)
                    }
                })
        }
    }

    /**
     * The timer runs for 61 seconds and ticks once a second. num starts at 60 and each tick lowers
     * it by one and shows it with an s, so the first tick shows 59s. A tick that finds num at 0
     * restores the label, re-enables the view and sets num back to 60, and onFinish also
     * re-enables the view.
     */
    fun countDownTimer(tvSms: TextView) {
        var num = 60
        timer = object : CountDownTimer(((num + 1) * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    if (num == 0) {
                        tvSms.text = "获取验证码"
                        tvSms.isEnabled = true
                        num = 60
                    } else {
                        num--
                        tvSms.text = num.toString() + "s"
                    }
                }

                override fun onFinish() {
                    tvSms.isEnabled = true
                }
            }.start()
    }
}
