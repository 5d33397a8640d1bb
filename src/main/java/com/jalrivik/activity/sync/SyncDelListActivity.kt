/*
 * Lists the card readers pending sync for the current user's selected community. Each page comes
 * from DoorCardModel.syncCardList and is bound into a CardReaderAdapter. Loading runs on every
 * onResume, so the list refreshes after returning from the deletion screen. Both list callbacks
 * passed to bindGroupRecyclerview also reload through loadData.
 */
package com.jalrivik.activity.sync

import android.os.Bundle
import com.jalrivik.activity.databinding.ActivitySyncDelListBinding
import com.jalrivik.adapter.CardReaderAdapter
import com.jalrivik.domain.model.DoorCardModel
import com.jalrivik.domain.model.UserModel
import com.ixtaro.etcommon.activity.AbstractListActivity
import com.ixtaro.etcommon.domain.bean.SyncCardReader
import com.ixtaro.etcommon.domain.http.DataCallBack

class SyncDelListActivity : AbstractListActivity() {
    lateinit var binding : ActivitySyncDelListBinding
    lateinit var adapter: CardReaderAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySyncDelListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.topBar.centreView.text = "批量清除门禁权限"
        adapter = CardReaderAdapter(mContext)
        bindGroupRecyclerview(binding.rcyList,adapter,{loadData(false)},{loadData(false)})
    }
    override fun onResume() {
        super.onResume()
        loadData(false)
    }
    /**
     * page and pageSize come from AbstractListActivity. When isShowLoading is false, the callback
     * gets a null context, and every call here passes false.
     */
    fun loadData(isShowLoading : Boolean){
        val user = UserModel.currentUser(mContext)
        // Without a logged-in user or a selected community, no request is sent and only a toast
        // appears.
        if (user != null && user.isSelectCommunity()){
            DoorCardModel.syncCardList(
                user.communityId,null,
                page,pageSize,
                object : DataCallBack<List<SyncCardReader>>(if (isShowLoading)mContext else null){
                    override fun onResponse(t: List<SyncCardReader>) {
                        super.onResponse(t)
                        bindAdapter(binding.rcyList,adapter,t)
                    }
                }
            )
        }else{
            toast("请回到首页，选择常住小区")
        }
    }
}
