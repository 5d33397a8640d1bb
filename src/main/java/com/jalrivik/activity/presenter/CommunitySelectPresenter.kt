/*
 * Gates community and room actions behind a check that the member is authenticated for the
 * community. Each public entry point calls checkMemberAuth with a continuation that runs only once
 * the member counts as authenticated. The continuation then opens the community add screen, posts
 * a room bind request, or binds or unbinds rooms through RoomModel. If the member is not yet
 * authenticated, encrypted real-name info is uploaded first; if that info cannot be produced, a
 * dialog sends the user to a foreign or domestic auth screen.
 */
package com.jalrivik.activity.presenter

import android.content.Intent
import android.os.Bundle
import com.jalrivik.activity.CommunityAddActivity
import com.jalrivik.activity.auth.AuthForeignActivity
import com.jalrivik.activity.auth.AuthStartActivity
import com.jalrivik.domain.bean.CommunityBuilding
import com.jalrivik.domain.http.RoomApi
import com.jalrivik.domain.model.MemberModel
import com.jalrivik.domain.model.RoomModel
import com.jalrivik.domain.parameter.RoomBindPam
import com.ixtaro.etcommon.activity.BaseActivity
import com.ixtaro.etcommon.domain.bean.AuthParameter
import com.ixtaro.etcommon.domain.bean.EncryptRealName
import com.ixtaro.etcommon.domain.bean.MemberAuthState
import com.ixtaro.etcommon.domain.database.CommunityBean
import com.ixtaro.etcommon.domain.http.CommonCallback
import com.ixtaro.etcommon.domain.http.DataCallBack
import com.ixtaro.etcommon.domain.http.RetrofitUtil
import com.ixtaro.lib.model.ModelCallBack
import com.ixtaro.lib.model.ModelException

class CommunitySelectPresenter(context: BaseActivity) {

    val mContext: BaseActivity = context

    /**
     * Opens the add screen for this building only after the auth check passes; this callback
     * overrides only onResponse, so nothing here reacts to a failed check.
     */
    fun selectEvent(memberId: String, building: CommunityBuilding, phone: String) {
        val communityId = building.communityId
        checkMemberAuth(memberId, communityId, phone, object : DataCallBack<Void?>() {
            override fun onResponse(data: Void?) {
                super.onResponse(data)
                select(building)
            }
        })
    }

    /**
     * An empty selection fails at once, before any auth or network call; otherwise the rooms are
     * posted only after the auth check succeeds.
     */
    fun checkIsAuth(ids: Set<String>, communityId: String, memberId: String, phone: String, callBack: ModelCallBack<Void?>) {
        if (ids.isEmpty()) {
            callBack.onFail(ModelException("请先选择待绑定的房间"))
            return
        }
        checkMemberAuth(memberId, communityId, phone, object : DataCallBack<Void?>() {
            override fun onResponse(data: Void?) {
                super.onResponse(data)
                // memberId must parse as a Long, or toLong throws here inside the callback.
                val pam = RoomBindPam(communityId, memberId.toLong(), ids)
                RetrofitUtil.getAPI(RoomApi::class.java).memberAddRoomsNew(pam)
                        .enqueue(object : CommonCallback<Any, Any>() {
                            // The server value is ignored: reaching convert is taken as success,
                            // and callBack gets null.
                            override fun convert(value: Any): Any? {
                                callBack.onResponse(null)
                                return null
                            }
                        })
            }
        })
    }

    /**
     * Unlike checkIsAuth, an empty set is allowed and is passed to bindRoom as an unbind.
     */
    fun selectEvent(ids: Set<String>, communityId: String, memberId: String, phone: String, callBack: ModelCallBack<Void?>) {
        checkMemberAuth(memberId, communityId, phone, object : DataCallBack<Void?>() {
            override fun onResponse(data: Void?) {
                super.onResponse(data)
                RoomModel.bindRoom(communityId, memberId, ids, object : DataCallBack<Void?>(mContext) {
                    override fun onResponse(data: Void?) {
                        super.onResponse(data)
                        // An empty set means nothing stays bound, so the unbind toast is shown;
                        // one or more ids shows the bind toast.
                        if (ids.isNotEmpty()) {
                            mContext.toast("绑定成功")
                        } else {
                            mContext.toast("解绑成功")
                        }
                        callBack.onResponse(null)
                    }
                })
            }
        })
    }

    /**
     * Calls callBack.onResponse(null) once the member counts as authenticated, either already or
     * after uploading encrypted real-name info; the dialog path never calls it.
     */
    private fun checkMemberAuth(memberId: String, communityId: String, phone: String, callBack: ModelCallBack<Void?>) {
        MemberModel.memberCommunityAuthState(memberId, communityId, object : DataCallBack<MemberAuthState?>() {
            override fun onResponse(state: MemberAuthState?) {
                super.onResponse(state)
                // A null state takes the same path as alreadyAuth being false.
                if (state != null && state.alreadyAuth) {
                    //已经验证
                    callBack.onResponse(null)
                } else {
                    //没有验证过的小区
                    MemberModel.encryptRealNameInfo(mContext, memberId, object : ModelCallBack<EncryptRealName> {
                        override fun onResponse(str: EncryptRealName?) {
                            // The upload result is not inspected; any onResponse counts as
                            // authenticated.
                            MemberModel.uploadAuthInfo(str, object : DataCallBack<Void?>() {
                                override fun onResponse(data: Void?) {
                                    super.onResponse(data)
                                    callBack.onResponse(null)
                                }
                            })
                        }

                        // Runs when encrypted real-name info cannot be produced; the user must
                        // confirm in the dialog before going to an auth screen.
                        override fun onFail(t: ModelException) {
                            mContext.dialog("检测到您正在申请权限的小区与之前申请的小区在区域范围上变化较大，需要验证是否本人操作", "立即验证", { which ->
                                if (state != null) {
                                    // isForeign is tested first, so a state with both flags set
                                    // goes to the foreign auth screen.
                                    if (state.isForeign) {
                                        val parameter = AuthParameter.repairAuth(memberId)
                                        parameter.phone = phone
                                        val bundle = Bundle()
                                        bundle.putSerializable("parameter", parameter)
                                        mContext.go(AuthForeignActivity::class.java, bundle)
                                    } else if (state.isChinese) {
                                        val parameter = AuthParameter.repairAuth(memberId)
                                        parameter.phone = phone
                                        val bundle = Bundle()
                                        bundle.putSerializable("parameter", parameter)
                                        mContext.go(AuthStartActivity::class.java, bundle)
                                    } else {
                                        mContext.toast("数据异常：人员类型不明")
                                    }
                                } else {
                                    mContext.toast("服务器错误，返回空实名状态数据")
                                }
                            })
                        }
                    })
                }
            }
        })
    }

    /**
     * Copies only the id, name and distance into a CommunityBean for the next screen.
     */
    private fun select(building: CommunityBuilding) {
        val bean = CommunityBean()
        bean.communityId = building.communityId
        bean.communityName = building.communityName
        bean.distance = building.distance

        val intent = Intent(mContext, CommunityAddActivity::class.java)
        intent.putExtra("selected", bean)
        // The building extras are added only when both id and name are non-empty, so a building
        // with only one of them arrives as community-only.
        if (!building.buildingId.isNullOrEmpty() && !building.buildingName.isNullOrEmpty()) {
            intent.putExtra("buildingId", building.buildingId)
            intent.putExtra("buildingName", building.buildingName)
        }
        mContext.go(intent)
        // The current activity is closed after starting the next, so going back skips the
        // selection screen.
        mContext.finish()
    }
}
