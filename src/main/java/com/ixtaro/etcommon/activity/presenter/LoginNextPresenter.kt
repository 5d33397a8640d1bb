/*
 * Builds the second login screen: it inflates the layout into the activity, fills in the nickname
 * field, and wires up a password show/hide toggle and a submit button. On submit, the nickname and
 * password are first checked locally. The nickname is then sent through BaseUserModel.updateUser,
 * and the password goes through updatePwd only from inside that call's response. A successful
 * password update hands the account and password to the UiListener.
 */
package com.ixtaro.etcommon.activity.presenter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.ixtaro.etcommon.StringUtils
import com.ixtaro.etcommon.activity.BaseActivity
import com.ixtaro.etcommon.databinding.LoginNextActivityBinding
import com.ixtaro.etcommon.domain.database.LoginUser
import com.ixtaro.etcommon.domain.http.DataCallBack
import com.ixtaro.etcommon.domain.model.BaseUserModel
import com.ixtaro.lib.loglib.LogUtil
import com.ixtaro.lib.model.ModelException
import kotlin.random.Random

/**
 * The constructor itself calls setContentView, so building the presenter replaces whatever layout
 * the activity showed.
 */
class LoginNextPresenter(val mContext: BaseActivity, val listener: UiListener, val account: String, val nickName: String) {
    val binding: LoginNextActivityBinding

    interface UiListener {
        fun onUpdatePwd(account: String, newPwd:String)
    }

    init {
        binding = LoginNextActivityBinding.inflate(mContext.layoutInflater)
        mContext.setContentView(binding.root)
        if (nickName.isEmpty()) {
            // No nickname yet: suggest a default one with a random three-digit suffix
            val num = (Random.nextInt(1, 1000))
            // The upper bound is exclusive, so the suffix ranges over 1 to 999, and a draw of 7
            // becomes "007".
            binding.edtNick.setText("小石头${String.format("%03d", num)}")
        } else {
            binding.edtNick.setText(nickName)
        }
        binding.imgShow.setOnClickListener {
            // The view's selected flag is the toggle state, and selected means the password is
            // shown as plain text.
            it.isSelected = !it.isSelected
            if (it.isSelected){
                binding.edtPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else{
                binding.edtPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
        binding.btnSubmit.setOnClickListener {
            updateNick()
        }
        binding.edtNick.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // This fires on any edit, and nothing here hides the alert again.
                binding.tvAlert.visibility = View.VISIBLE
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
            }

        })
    }

    private fun updateNick() {
        val nickName = binding.edtNick.editableText.toString()
        // Checks run in order and stop at the first failure, so only one prompt is shown per tap.
        if (!StringUtils.isNotEmptyAndNull(nickName)){
            mContext.toast("请输入昵称")
            return
        }
        val pwd = binding.edtPwd.editableText.toString()
        if (TextUtils.isEmpty(pwd)){
            mContext.toast("请设置密码")
            return
        }
        // Length counts characters, so "12345" is rejected and "123456" passes.
        if (pwd.length < 6){
            mContext.toast("请输入至少6位长度的密码")
            return
        }
        if (TextUtils.isEmpty(account)){
            mContext.toast("手机号为空，请返回重试")
            return
        }
        val param: MutableMap<String, String> = HashMap()
        param["nickName"] = nickName
        BaseUserModel.updateUser(mContext, param, object : DataCallBack<LoginUser>(mContext) {
            override fun onResponse(obj: LoginUser?) {
                super.onResponse(obj)
                // The nested call means the password is only sent after the nickname update
                // responds; an updateUser failure falls to DataCallBack's own onFail.
                BaseUserModel.updatePwd(null,pwd,object :DataCallBack<Void>(mContext){
                    override fun onResponse(obj: Void?) {
                        super.onResponse(obj)
                        listener.onUpdatePwd(account,pwd)
                    }

                    override fun onFail(t: ModelException) {
                        super.onFail(t)
                        // On failure the listener is not called, so the screen stays open.
                        LogUtil.i("设置密码失败：${t.message}")
                    }
                })

            }
        })
    }
}
