/*
 * Runs a foreign-identity verification form that is inflated into the given container. Click
 * listeners fill a shared ForeignPam from dictionary picks, date pickers, photo uploads and text
 * fields. The submit button then checks that ForeignPam and sends it through
 * BaseMemberModel.foreignAuth. Picking dictionary values and photos is left to the host through
 * UiListener, whose callbacks write parsed numbers and Base64 images into the bean. When the
 * client type is "USER" and the parameter marks a repair, loadData fills the bean and views from
 * the server and locks some fields.
 */
package com.ixtaro.etcommon.activity.presenter

import android.text.TextUtils
import android.view.ViewGroup
import com.ixtaro.bledev.tool.DateUtil
import com.ixtaro.etcommon.GlideUtil
import com.ixtaro.etcommon.R
import com.ixtaro.etcommon.activity.BaseActivity
import com.ixtaro.etcommon.databinding.ForeignAuthBinding
import com.ixtaro.etcommon.domain.bean.AuthParameter
import com.ixtaro.etcommon.domain.bean.ForeignPam
import com.ixtaro.etcommon.domain.bean.MemberAuthInfo
import com.ixtaro.etcommon.domain.database.KeyBean
import com.ixtaro.etcommon.domain.database.LoginUser
import com.ixtaro.etcommon.domain.http.DataCallBack
import com.ixtaro.etcommon.domain.model.BaseMemberModel
import com.ixtaro.etcommon.domain.model.BaseUserModel
import com.ixtaro.lib.model.ModelCallBack
import com.ixtaro.lib.model.ModelException
import com.ixtaro.lib.toolslib.Base64Util
import com.ixtaro.lib.toolslib.ValidClick
import com.ixtaro.lib.uilib.AbstractActivity
import com.ixtaro.lib.uilib.datepicker.CustomDatePicker
import com.ixtaro.lib.uilib.datepicker.DateFormatUtils

/**
 * All wiring happens in init, so building the presenter inflates the layout and registers every
 * listener at once; clientType is read only there.
 */
class AuthForeignPresenter(val mContext: BaseActivity,
                           group: ViewGroup,
                           val parameter:AuthParameter, clientType: String, val listener: UiListener) {

    /**
     * Stays null until a date row is first clicked; after that the same dialog is reused and only
     * its callback is swapped.
     */
    private var mDatePicker: CustomDatePicker? = null

    /**
     * Holds the form state across all listener callbacks; submit reads and checks it, and loadData
     * overwrites its fields with server values.
     */
    var bean: ForeignPam = ForeignPam()
    var binding: ForeignAuthBinding

    /**
     * Type codes passed as the first argument of UiListener.selectKey so the host knows which
     * dictionary to show; Nation is not used in this presenter.
     */
    companion object{
        const val Certificate = 1//证件
        const val Country = 2//国家
        const val Sex = 3//性别
        const val Nation = 4//民族
    }


    init {
        // attachToRoot is true, so the inflated view is added to group right away.
        binding = ForeignAuthBinding.inflate(mContext.layoutInflater, group,true)

        binding.tvCerttype.setOnClickListener {
            // The tv1 label text is passed as the title; the chosen KeyBean's description is shown
            // and its dictValue parsed into idType.
            listener.selectKey(Certificate, binding.tv1.text.toString(),object : DataCallBack<KeyBean>() {
                override fun onResponse(data: KeyBean?) {
                    super.onResponse(data)
                    if (data != null) {
                        binding.tvCerttype.text = data.dictDesc
                        try {
                            // A dictValue of "2" becomes 2; a non-numeric value leaves idType
                            // unchanged and shows the exception message.
                            bean.idType = Integer.parseInt(data.dictValue)
                        }catch (e1: NumberFormatException){
                            mContext.toast(e1.message)
                        }

                    }
                }
            })
        }

        binding.relCountry.setOnClickListener {
            listener.selectKey(Country, binding.tv2.text.toString(),object : DataCallBack<KeyBean>() {
                override fun onResponse(data: KeyBean?) {
                    super.onResponse(data)
                    // The country description goes to the edit field and its numeric value into
                    // nationality, which submit requires.
                    binding.editCountry.setText(data!!.dictDesc)
                    try {
                        bean.nationality = Integer.parseInt(data.dictValue)
                    }catch (e1: NumberFormatException){
                        mContext.toast(e1.message)
                    }
                }
            })
        }

        binding.relCertsex.setOnClickListener {
            listener.selectKey(Sex, binding.textCertsex.text.toString(),object : DataCallBack<KeyBean>() {
                override fun onResponse(data: KeyBean?) {
                    binding.editCertsex.text = data!!.dictDesc
                    try {
                        // Sex is stored as an Int; loadData later finds its label by comparing
                        // dictValue with sex.toString().
                        bean.sex = Integer.parseInt(data.dictValue)
                    }catch (e1: NumberFormatException){
                        mContext.toast(e1.message)
                    }
                }
            })
        }

        binding.relBirthdate.setOnClickListener {
            // The picked timestamp is formatted without time and written only to the view; submit
            // copies the text back into the bean.
            initDatePicker(CustomDatePicker.Callback { time ->
                val date = DateFormatUtils.long2Str(time, false)
                binding.editBirthdate.text = date
            })
        }

        binding.relValiddate.setOnClickListener {
            initDatePicker(CustomDatePicker.Callback { time ->
                val date = DateFormatUtils.long2Str(time, false)
                    binding.editValiddate.text = date
            })
        }

        binding.imgadd1.setOnClickListener {
            // Tab 0, 1 and 2 mark the front, back and handheld photos; idType may still be null
            // here. The returned string is used as an image path: it is Base64-encoded into the
            // bean and shown with a placeholder.
            listener.uploadImgTip(mContext, bean.idType, 0,object : DataCallBack<String>() {
                override fun onResponse(data: String?) {
                    super.onResponse(data)
                    bean.certificateFrontPhoto = Base64Util.imageToBase64(data)
                    GlideUtil.showImageNoCache(data,binding.imgRealimage1, R.mipmap.ic_foreign_1,mContext)
                }
            })
        }

        binding.imgAdd2.setOnClickListener {
            listener.uploadImgTip(mContext, bean.idType, 1,object : DataCallBack<String>() {
                override fun onResponse(data: String?) {
                    super.onResponse(data)
                    bean.certificateReversePhoto = Base64Util.imageToBase64(data)
                    GlideUtil.showImageNoCache(data,binding.imgRealimage2, R.mipmap.ic_foreign_3,mContext)
                }
            })
        }

        binding.imgAdd3.setOnClickListener {
            listener.uploadImgTip(mContext, bean.idType, 2,object : DataCallBack<String>() {
                override fun onResponse(data: String?) {
                    super.onResponse(data)
                    bean.realNamePhoto = Base64Util.imageToBase64(data)
                    GlideUtil.showImageNoCache(data,binding.imgRealimage3, R.mipmap.ic_foreign_5,mContext)
                }
            })
        }

        // Text fields are copied into the bean before the repeat-click check, so even a rejected
        // click updates the bean.
        binding.btnSubmit.setOnClickListener {
            bean.memberId = parameter.memberId
            bean.birthDate = binding.editBirthdate.text.toString()
            bean.certificateExpireDate = binding.editValiddate.text.toString()
            bean.firstName = binding.editTruename.text.toString()
            bean.idNumber = binding.editCardno.text.toString()
            bean.lastName = binding.editSurnameen.text.toString()
            // A click that ValidClick rejects only shows a "do not submit repeatedly" toast and
            // skips the checks and the request.
            if (ValidClick.canClick(it.id, 2)) {
                // The checks run in a fixed order and stop at the first gap with a toast: type,
                // number, both names, nationality, birth date, sex, expiry date, the three photos,
                // then member id.
                if(bean.idType == null){
                    mContext.toast("请选择证件类型")
                    return@setOnClickListener
                }
                if(TextUtils.isEmpty(bean.idNumber)){
                    mContext.toast("请填写证件号码")
                    return@setOnClickListener
                }
                if(TextUtils.isEmpty(bean.firstName)|| TextUtils.isEmpty(bean.lastName)){
                    mContext.toast("请完整填写姓名")
                    return@setOnClickListener
                }
                if(bean.nationality == null){
                    mContext.toast("请选择国籍")
                    return@setOnClickListener
                }
                if(TextUtils.isEmpty(bean.birthDate)){
                    mContext.toast("请填写生日")
                    return@setOnClickListener
                }
                if(bean.sex == null){
                    mContext.toast("请选择性别")
                    return@setOnClickListener
                }
                if(TextUtils.isEmpty(bean.certificateExpireDate)){
                    mContext.toast("请填写证件到期日")
                    return@setOnClickListener
                }
                if(TextUtils.isEmpty(bean.certificateFrontPhoto)){
                    mContext.toast("请上传证件正面照")
                    return@setOnClickListener
                }
                if(TextUtils.isEmpty(bean.certificateReversePhoto)){
                    mContext.toast("请上传证件反面照")
                    return@setOnClickListener
                }
                if(TextUtils.isEmpty(bean.realNamePhoto)){
                    mContext.toast("请上传手持证件照")
                    return@setOnClickListener
                }
                if(TextUtils.isEmpty(bean.memberId)){
                    mContext.toast("参数错误，缺成员id")
                    return@setOnClickListener
                }

                // On success the host is told through onSubmit with the same bean, after the local
                // user state is updated if needed.
                BaseMemberModel.foreignAuth(bean,object : DataCallBack<Void>(mContext) {
                    override fun onResponse(data: Void?) {
                        super.onResponse(data)
                        // When the member being verified is the logged-in user, the cached
                        // LoginUser is given state 0 and saved back so local state matches the new
                        // submission.
                        if(parameter.isLoginUserAuth) {
                            //修改掉本地的state
                            val user: LoginUser? = BaseUserModel.currentUser(mContext)
                            if (user != null) {
                                user.setState(0)
                                BaseUserModel.currentUser(mContext, user)
                            }
                        }
                        listener.onSubmit(bean)
                    }

                })
            }else{
                mContext.toast("请不要连续提交")
            }
        }

        // The string comparison is case-sensitive; prefilling happens only for a "USER" client in
        // repair mode.
        if(clientType.equals("USER") && parameter.isRepair) {
            loadData()
        }
    }

    /**
     * Fetches the member's saved verification info and copies it into the bean and the views.
     * Three more dictionary requests turn stored codes into display text, so those labels can
     * appear after the rest. On failure a dialog offers to retry by calling loadData again.
     */
    fun loadData(){
        BaseMemberModel.memberAuthedInfo(parameter.memberId,object : DataCallBack<MemberAuthInfo>(){
            override fun onResponse(detailInfo: MemberAuthInfo?) {
                super.onResponse(detailInfo)
                if (detailInfo != null) {
                    bean.id = detailInfo.id

                    bean.birthDate = detailInfo.birthDate
                    bean.idNumber = detailInfo.idNumber
                    bean.certificateExpireDate = detailInfo.certificateExpireDate
                    bean.firstName = detailInfo.firstName
                    bean.lastName = detailInfo.lastName
                    bean.memberId = parameter.memberId
                    // The nationality string is trimmed and parsed; if parsing fails, nationality
                    // stays null, so submit will ask for it.
                    if(!TextUtils.isEmpty(detailInfo.nationality)){
                        try {
                            bean.nationality = Integer.parseInt(detailInfo.nationality.trim())
                        }catch (e: NumberFormatException){
                            mContext.toast("国籍参数错误")
                        }
                    }
                    // Sex arrives already numeric and is copied without parsing.
                    bean.sex = detailInfo.sex
                    if(!TextUtils.isEmpty(detailInfo.certificateType)){
                        try {
                            bean.idType = Integer.parseInt(detailInfo.certificateType.trim())
                        }catch (e: NumberFormatException){
                            mContext.toast("证件类型参数错误")
                        }
                        // The certificate type is locked whenever the server has one, even if
                        // parsing it failed.
                        binding.tvCerttype.isEnabled = false

                        BaseMemberModel.certificateKeys(object :DataCallBack<List<KeyBean>>(){
                            override fun onResponse(data: List<KeyBean>?) {
                                super.onResponse(data)
                                if(data != null){
                                    // The loop variable bean shadows the field bean; inside this
                                    // loop it is the KeyBean being matched.
                                    for (bean in data!!) {
                                        if(bean.dictValue == detailInfo.certificateType){
                                            binding.tvCerttype.setText(bean.dictDesc)
                                            break
                                        }
                                    }
                                }
                            }
                        })
                    }

                    binding.editCardno.setText(detailInfo.idNumber)
                    // The certificate number is always locked in repair mode; only the names,
                    // dates and selections stay editable.
                    binding.editCardno.isEnabled = false
                    binding.editTruename.setText(detailInfo.firstName)
                    binding.editSurnameen.setText(detailInfo.lastName)

                    // The nationality labels are fetched even when the stored nationality is
                    // empty, in which case nothing matches and the field stays blank.
                    BaseMemberModel.nationalityKeys(object :DataCallBack<List<KeyBean>>(){
                        override fun onResponse(data: List<KeyBean>?) {
                            super.onResponse(data)
                            if(data != null){
                                for (bean in data!!) {
                                    if(bean.dictValue == detailInfo.nationality){
                                        binding.editCountry.setText(bean.dictDesc)
                                        break
                                    }
                                }
                            }
                        }
                    })

                    binding.editBirthdate.setText(detailInfo.birthDate)
                    // The sex label is matched against the number's string form, for example sex 1
                    // against dictValue "1".
                    BaseMemberModel.sexKeys(object :DataCallBack<List<KeyBean>>(){
                        override fun onResponse(data: List<KeyBean>?) {
                            super.onResponse(data)
                            if(data != null){
                                for (bean in data!!) {
                                    if(bean.dictValue == detailInfo.sex.toString()){
                                        binding.editCertsex.setText(bean.dictDesc)
                                        break
                                    }
                                }
                            }
                        }
                    })

                    binding.editValiddate.setText(detailInfo.certificateExpireDate)
                }
            }

            override fun onFail(t: ModelException?) {
                super.onFail(t)

                // Confirming the dialog calls loadData again, and this can repeat for as long as
                // the request keeps failing and the user keeps confirming.
                mContext.dialog("服务器获取实名信息失败，是否重新获取") {
                    loadData()
                }
            }

        })
    }



    /**
     * 选择时间
     */
    private fun initDatePicker(callback:CustomDatePicker.Callback) {
        // The range of 1920-01-01 to 2120-01-01 and the display options are set only once, when
        // the dialog is first built.
        if (mDatePicker == null) {
            val beginTimestamp = DateFormatUtils.str2Long("1920-01-01", false)
            val endTimestamp = DateFormatUtils.str2Long("2120-01-01", false)
            mDatePicker = CustomDatePicker(mContext, callback, beginTimestamp, endTimestamp)
            //不允许点击屏幕或物理返回键关闭
            mDatePicker!!.setCancelable(false)
            //不显示时和分
            mDatePicker!!.setCanShowPreciseTime(false)
            //不允许循环滚动
            mDatePicker!!.setScrollLoop(false)
            //不允许滚动动画
            mDatePicker!!.setCanShowAnim(false)
        }
        // Needed because the constructor callback belongs to whichever row was clicked first;
        // without it the second row's date would go into the first row's field.
        mDatePicker!!.setCallback(callback)
        // The picker always opens on the current date, whatever date the field already shows.
        mDatePicker!!.show(DateUtil.getDateToString(System.currentTimeMillis()))
    }


    /**
     * The host implements these; the presenter passes DataCallBack objects as the ModelCallBack
     * arguments and reacts only in their onResponse.
     */
    interface UiListener{
        /**
         * type is the current idType and may be null; tab picks which of the three photos is
         * wanted.
         */
        fun uploadImgTip(ctx: AbstractActivity, type: Int?, tab: Int,callBack: ModelCallBack<String>)

        /**
         * type is one of the codes in the companion object, and title is the label text next to
         * the clicked row.
         */
        fun selectKey(type:Int,title:String,callBack: ModelCallBack<KeyBean>)

        fun onSubmit(foreignPam: ForeignPam)
    }
}
