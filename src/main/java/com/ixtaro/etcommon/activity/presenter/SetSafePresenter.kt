/*
 * Loads support contact details for clientType from BaseUserModel and shows them in the three
 * views passed to callerInfo. The views are filled and given click listeners only when the
 * response is non-null; a null response leaves them unchanged and without listeners. Each listener
 * reads its view's current text rather than the response, then opens a confirm dialog. One dialog
 * places a call and the other copies the WeChat name to the clipboard.
 */
package com.ixtaro.etcommon.activity.presenter

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView

import com.ixtaro.etcommon.GlideUtil
import com.ixtaro.etcommon.PhoneUtil
import com.ixtaro.etcommon.R
import com.ixtaro.etcommon.activity.BaseActivity
import com.ixtaro.etcommon.domain.bean.CallerInfo
import com.ixtaro.etcommon.domain.http.DataCallBack
import com.ixtaro.etcommon.domain.model.BaseUserModel

class SetSafePresenter (private val clientType: String, val ctx: BaseActivity) {

    fun callerInfo(tvPhone: TextView, img: ImageView, tvWechat: TextView) {
        BaseUserModel.callerInfo(clientType, object : DataCallBack<CallerInfo?>() {
            override fun onResponse(data: CallerInfo?) {
                super.onResponse(data)
                if (data != null) {
                    tvPhone.text = data.phoneUmber
                    GlideUtil.showImage(data.picture, img, R.mipmap.doorface_ic_1, ctx)
                    tvWechat.text = data.wechatName
                    tvPhone.setOnClickListener {
                        // Dashes are removed from the shown number before it is displayed and
                        // dialled, so 400-123-4567 becomes 4001234567.
                        val phone = tvPhone.getText().toString().replace("-", "")
                        val builder = AlertDialog.Builder(ctx)
                        builder.setTitle("联系客服")
                        builder.setMessage("联系电话：" + phone)
                        builder.setPositiveButton(
                            "立即呼叫"
                        ) { dialog: DialogInterface, which: Int ->
                            PhoneUtil.callPhone(phone, ctx)
                            dialog.dismiss()
                        }
                        builder.setNegativeButton(
                            "取消"
                        ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                        // Both buttons dismiss the dialog, and only the positive one dials.
                        builder.create().show()
                    }
                    tvWechat.setOnClickListener {
                        val weixin = tvWechat.getText().toString()
                        val builder = AlertDialog.Builder(ctx)
                        builder.setTitle("微信公众号")
                        builder.setMessage("微信号：$weixin")
                        builder.setPositiveButton(
                            "复制微信号"
                        ) { dialog: DialogInterface, which: Int ->
                            val clip =
                                ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clip.setText(weixin)
                            ctx.toast("已复制微信公众号到剪贴板！")
                            dialog.dismiss()
                        }
                        builder.setNegativeButton("取消") { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                        builder.create().show()
                    }
                }
            }
        })
    }


}
