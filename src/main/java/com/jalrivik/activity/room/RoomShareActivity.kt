/*
 * Moves a room's sharing permission to the current user after a photo is taken for face
 * verification. onCreate reads roomId and, if it is present, loads two masked phone numbers: the
 * current user's and the room's present holder's. The submit button starts a chain of callbacks:
 * confirmation dialog, camera permission, camera capture, image editor and then submit. Each step
 * runs only from the previous step's success callback. A successful move notifies RoomActivity to
 * refresh and closes this screen.
 */
package com.jalrivik.activity.room

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.jalrivik.activity.databinding.ActivityRoomShareBinding
import com.jalrivik.domain.bean.RoomPower
import com.jalrivik.domain.model.RoomModel
import com.jalrivik.domain.model.UserModel
import com.ixtaro.etcommon.activity.BaseActivity
import com.ixtaro.etcommon.domain.http.DataCallBack
import com.ixtaro.etcommon.domain.model.EventNotify
import com.ixtaro.etcommon.domain.model.PermissionModel
import com.ixtaro.lib.toolslib.ImageUtil
import com.ixtaro.lib.uilib.AbstractActivity
import me.minetsh.imaging.IMGEditActivity

class RoomShareActivity:BaseActivity() {
    lateinit var binding: ActivityRoomShareBinding
    /**
     * Stays null when the intent has no extras and becomes an empty string when the key is
     * missing; the isEmpty check below treats both cases the same.
     */
    var roomId:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityRoomShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val extras=intent.extras
        if (extras!=null){
            roomId=extras.getString("roomId","")
        }
        // An empty roomId only skips loading; the submit button is still wired below.
        if (TextUtils.isEmpty(roomId)){
            toast("参数错误：缺房间id")
        }else{
            loadData()
        }
        binding.btnSubmit.setOnClickListener {
            dialog("房间分享权限转移需要进行人脸验证，是否立刻验证",
                "稍后再说",null,"去拍照", {
                    PermissionModel.requestCamera(mContext, "拍照功能需要被授予摄像头权限",
                    object :DataCallBack<Void>(){
                        override fun onResponse(data: Void?) {
                            super.onResponse(data)
                            // The FileProvider authority is built from the app's package name, and
                            // the returned intent's data URI is treated as the captured photo.
                            ImageUtil.openCamera(this@RoomShareActivity, "$packageName.user.fileprovider", true,
                                object :AbstractActivity.OnActivityResultCallBack{
                                override fun onResultReturn(data: Intent?) {
                                    if (data!=null){
                                        val uri=data.data
                                        if (uri==null){
                                            toast("拍照失败")
                                        }else{
                                            // The editor receives the photo URI and 960 under
                                            // EXTRA_IMAGE_MAX. Its result is read for the edited
                                            // file path under the key path, and only a non-empty
                                            // path reaches submit.
                                            val intent= Intent(mContext, IMGEditActivity::class.java)
                                            intent.putExtra("IMAGE_URI",uri)
                                            intent.putExtra("EXTRA_IMAGE_MAX",960)
                                            go(intent,object : AbstractActivity.OnActivityResultCallBack{
                                                override fun onResultReturn(value: Intent) {
                                                    val path=value.getStringExtra("path")
                                                    if (TextUtils.isEmpty(path)){
                                                        toast("图片路径缺失")
                                                    }else{
                                                        submit(path)
                                                    }
                                                }
                                                override fun onFail(t: Throwable) {
                                                }
                                            })
                                        }
                                    }
                                }

                                override fun onFail(t: Throwable?) {
                                }
                            })
                        }
                    })
                })
        }
    }

    /**
     * Fills the two labels independently. The new phone comes from the locally stored user right
     * away, and the original phone comes from the roomPower response, but only when that response
     * is non-null.
     */
    private fun loadData(){
        val user=UserModel.currentUser(mContext)
        if (user!=null){
            binding.tvNewPhone.text=phone(user.userPhone)
        }
        RoomModel.roomPower(roomId,object : DataCallBack<RoomPower>(){
            override fun onResponse(data: RoomPower?) {
                super.onResponse(data)
                if (data!=null){
                    binding.tvOriginalPhone.text=phone(data.userPhone)
                }
            }
        })
    }

    /**
     * Passes roomId and the photo path to roomPowerMove with null as the second argument. On
     * success it calls EventNotify.refresh with this class's name as the source and RoomActivity
     * as the target, then finishes.
     */
    fun submit(path:String?){
        if (TextUtils.isEmpty(path)){
            toast("请拍照")
        }else{
            RoomModel.roomPowerMove(roomId,null,path,object :DataCallBack<Void>(){
                override fun onResponse(data: Void?) {
                    super.onResponse(data)
                    toast("转移成功")
                    EventNotify.refresh(RoomShareActivity::class.java.name, RoomActivity::class.java)
                    finish()
                }
            })
        }
    }





    // Masks the middle digits of a phone number
    fun phone(mobile: String?):String{
        // For "13812345678" the first three and last four digits are kept, giving "138*****5678".
        // A null input gives an empty string, and text with no run of 11 digits is returned
        // unchanged.
        return mobile?.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1*****$2")?:""
    }

}
