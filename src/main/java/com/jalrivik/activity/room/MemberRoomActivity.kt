/*
 * Lists the rooms linked to one member within the logged-in user's community and lets the user
 * reload them or open RoomBindActivity. onCreate reads memberId from the intent and communityId
 * from the logged-in user, then builds the adapter and list with both. It triggers the first load,
 * and loadData later sends both ids to RoomApi.memberRoom. If no user is logged in, nothing is set
 * up and the screen shows a toast and closes.
 */
package com.jalrivik.activity.room

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalrivik.activity.R
import com.jalrivik.activity.databinding.ActivityMemberRoomBinding
import com.jalrivik.adapter.MemberRoomAdapter
import com.jalrivik.domain.bean.RoomBean
import com.jalrivik.domain.http.RoomApi
import com.ixtaro.etcommon.activity.AbstractListActivity
import com.ixtaro.etcommon.domain.database.LoginUser
import com.ixtaro.etcommon.domain.http.CommonCallback
import com.ixtaro.etcommon.domain.http.RetrofitUtil
import com.ixtaro.lib.toolslib.ScreenTool
import com.ixtaro.lib.uilib.DialogUtil

class MemberRoomActivity : AbstractListActivity() {

    lateinit var binding:ActivityMemberRoomBinding
    lateinit var adapter:MemberRoomAdapter
    /**
     * Set only from the logged-in user in onCreate and sent with memberId on every room request.
     */
    lateinit var communityId: String

    /**
     * Read from the launching intent under the key memberId, becoming an empty string when that
     * key is absent.
     */
    lateinit var memberId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityMemberRoomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTextStyle(binding.topBar.rightView)
        val extras=intent.extras
        if (extras!=null){
            memberId=extras.getString("memberId","")
        }
        // The user check must come before the adapter and first load, because both need
        // communityId.
        val user=LoginUser.current(mContext)
        if (user!=null){
            communityId=user.communityId
            binding.topBar.rightView.setOnClickListener {
                // The same extras, including memberId, are passed on to RoomBindActivity.
                go(RoomBindActivity::class.java,extras)
            }
            // The adapter's callback reloads the list without the loading dialog; only the first
            // load below shows it.
            adapter= MemberRoomAdapter(this,communityId,memberId) {
                loadData(false)
            }
            bindGroupRecyclerview(binding.rcyMember, adapter,
                { loadData(false) }, null)
            loadData(true)
        }else{
            toast("请重新登录")
            finish()
        }
    }



    /**
     * Restyles the top bar's right view as a wrap-width button. A height of 0 in ConstraintLayout
     * lets its constraints set the height, and an 8dp margin, converted to pixels, is applied on
     * the top, right and bottom.
     */
    private fun setTextStyle(tv: TextView) {
        val param=tv.layoutParams as ConstraintLayout.LayoutParams
        param.width=ConstraintLayout.LayoutParams.WRAP_CONTENT
        param.height=0
        val px=ScreenTool.dp2px(mContext,8f).toInt()
        param.setMargins(0,px,px,px)
        tv.layoutParams=param
        tv.setBackgroundResource(R.drawable.sha_daegff_2)
        tv.setTextColor(Color.parseColor("#1677FF"))
        tv.setTextSize(15f)
    }

    /**
     * Fetches asynchronously through Retrofit. convert replaces the adapter's whole list with the
     * response, so repeated loads do not stack results, and it returns null.
     */
    fun loadData(isShowLoading: Boolean){
        if (isShowLoading){
            DialogUtil.showLoadingDialog(mContext)
        }
        RetrofitUtil.getAPI(RoomApi::class.java).memberRoom(memberId,communityId)
            .enqueue(object : CommonCallback<List<RoomBean>,Any>(){
                override fun convert(value: List<RoomBean>): Any? {
                    adapter.replaceAll(value)
                    return null
                }
            })

    }

}
