/*
 * Renders each RoomBean as a row with its room name, a status badge, a prompt and one action
 * button, all chosen by bindingStatus: 0 is pending review, 1 is approved and any other value is
 * rejected. Tapping the button builds a confirmation message and a deferred action for the current
 * status, shows a dialog, and runs the action only when OK is pressed. Cancelling and unbinding
 * call RoomApi directly, while reapplying goes through CommunitySelectPresenter.checkIsAuth. On
 * success each action shows a toast and runs the caller's loading Runnable. The adapter starts
 * with an empty list.
 */
package com.jalrivik.adapter

import android.text.TextUtils
import android.widget.TextView
import com.jalrivik.activity.MemberActivity
import com.jalrivik.activity.databinding.AdapterMemberRoomBinding
import com.jalrivik.activity.presenter.CommunitySelectPresenter
import com.jalrivik.domain.bean.RoomBean
import com.jalrivik.domain.http.RoomApi
import com.jalrivik.user.R
import com.jalrivik.util.ToastUtil
import com.ixtaro.etcommon.StringUtils
import com.ixtaro.etcommon.activity.BaseActivity
import com.ixtaro.etcommon.domain.http.CommonCallback
import com.ixtaro.etcommon.domain.http.DataCallBack
import com.ixtaro.etcommon.domain.http.RetrofitUtil
import com.ixtaro.etcommon.domain.model.EventNotify
import com.ixtaro.lib.uilib.DialogUtil
import com.ixtaro.lib.uilib.adapter.recyclerview.CommonAdapter
import com.ixtaro.lib.uilib.adapter.recyclerview.base.ViewHolder

/**
 * communityId and memberId are sent with every request a row makes, and loading runs after each
 * successful action.
 */
class MemberRoomAdapter(val context: BaseActivity, val communityId: String,
                        val memberId: String, val loading: Runnable)
    : CommonAdapter<RoomBean>(context, R.layout.adapter_member_room, ArrayList()) {

    /**
     * A single presenter is shared by all rows and is used only for reapplying.
     */
    val presenter = CommunitySelectPresenter(context)


    override fun convert(holder: ViewHolder, item: RoomBean, position: Int) {
        val binding = AdapterMemberRoomBinding.bind(holder.convertView)

        // This combined text is read back later and placed into the confirmation messages.
        binding.tvRoom.text = StringUtils.removeNull(item.buildingName) + item.roomName
        binding.tvPrompt.text = StringUtils.removeNull(item.prompt)

        when (item.bindingStatus) {
            0 -> {
                binding.tvStatus.setBackgroundResource(R.mipmap.rectangle_1)
                binding.tvStatus.text = "待审核"
                // The default prompt is used only when the item's own prompt left the view empty.
                if (TextUtils.isEmpty(binding.tvPrompt.text)) {
                    binding.tvPrompt.text = "您的房间正在审核中，请耐心等待1~2个工作日"
                }
                binding.tvBind.text = "取消申请"
            }
            1 -> {
                binding.tvStatus.setBackgroundResource(R.mipmap.rectangle_2)
                binding.tvStatus.text = "已通过"
                if (TextUtils.isEmpty(binding.tvPrompt.text)) {
                    binding.tvPrompt.text = "您的房间已通过"
                }
                binding.tvBind.text = "解绑"
            }
            else -> {
                binding.tvStatus.setBackgroundResource(R.mipmap.rectangle_3)
                binding.tvStatus.text = "已拒绝"
                if (TextUtils.isEmpty(binding.tvPrompt.text)) {
                    binding.tvPrompt.text = "原因："
                } else {
                    // The label is prefixed to item.prompt itself rather than to the view text.
                    binding.tvPrompt.text = "原因：" + item.prompt
                }
                binding.tvBind.text = "重新申请"
            }
        }

        // bindingStatus is read again at click time, so the message and action always follow the
        // same branch as the row's status.
        binding.tvBind.setOnClickListener {
            // Every branch assigns both s and runnable, so neither can be read unset below.
            var s: String
            val runnable: Runnable
            when (item.bindingStatus) {
                0 -> {//取消申请
                    s = "您确定取消申请 ${binding.tvRoom.text} 的房间权限吗?"
                    runnable = Runnable {

                        // A loading dialog is shown before the request is enqueued.
                        DialogUtil.showLoadingDialog(mContext)

                        val params = LinkedHashMap<String, String>()
                        params["memberId"] = memberId
                        params["roomId"] = item.roomId
                        RetrofitUtil.getAPI(RoomApi::class.java).memberCancelApplyRoom(params)
                            .enqueue(object : CommonCallback<Any, Any>() {

                                // Success handling is in the convert override, which returns null
                                // and produces no value.
                                override fun convert(value: Any): Any? {
                                    ToastUtil.showToast("您已取消该房间的申请")
                                    loading.run()
                                    return null
                                }

                            })

                    }
                }
                1 -> {//解绑
                    s = "解绑后该成员将无法使用 ${binding.tvRoom.text} 的开门权限，确定要解绑吗?"
                    runnable = Runnable {

                        DialogUtil.showLoadingDialog(mContext)

                        val params = LinkedHashMap<String, String>()
                        params["memberId"] = memberId
                        params["roomId"] = item.roomId
                        RetrofitUtil.getAPI(RoomApi::class.java).unBindRoom(params)
                            .enqueue(object : CommonCallback<Any, Any>() {

                                override fun convert(value: Any): Any? {
                                    ToastUtil.showToast("解绑成功")
                                    loading.run()
                                    // Of the three actions, only unbinding sends a refresh event
                                    // aimed at MemberActivity.
                                    EventNotify.refresh(javaClass.simpleName, MemberActivity::class.java)
                                    return null
                                }

                            })

                    }
                }
                else -> {//重新申请
                    s = "您确定要重新申请 ${binding.tvRoom.text} 的房间权限吗?"
                    runnable = Runnable {
                        // Reapplying sends a one-element set holding this room's id, with an empty
                        // string as the fourth argument, and shows no loading dialog.
                        val set = mutableSetOf<String>()
                        set.add(item.roomId)
                        presenter.checkIsAuth(set, communityId, memberId, "", object : DataCallBack<Void>() {

                            override fun onResponse(data: Void?) {
                                // The base onResponse runs before the toast and the loading
                                // callback.
                                super.onResponse(data)
                                ToastUtil.showToast("申请成功，请等待房东审核")
                                loading.run()
                            }

                        })
                    }
                }
            }

            // Copying s into a val gives the dialog lambda a fixed, read-only message.
            val content = s
            // The dialog layout must contain tvContent, btnCancel and btnOk, which are cast to
            // TextView.
            DialogUtil.dialog(mContext, R.layout.dialog_main_1, true) { dl, v ->
                (v.findViewById(R.id.tvContent) as TextView).text = content
                val cancel = v.findViewById(R.id.btnCancel) as TextView
                val ok = v.findViewById(R.id.btnOk) as TextView
                cancel.text = "取消"
                ok.text = "确定"

                cancel.setOnClickListener {
                    dl.dismiss()
                }

                ok.setOnClickListener {
                    // The dialog is dismissed first, so it is closed before the action opens its
                    // own loading dialog or starts its request.
                    dl.dismiss()
                    runnable.run()
                }
            }
        }
    }

}
