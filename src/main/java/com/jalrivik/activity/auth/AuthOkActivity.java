/*
 * Success screen reached after verification. It sets up its buttons for the login-user or member
 * flow, and for the login-user flow it also copies the ID card result into the current LoginUser
 * and sends the updated profile to the server. It closes the earlier start, type and result
 * screens through EventNotify. Outside the repair flow it writes the verified name and contact
 * details into the stored UserInfo for the member. It always tells MemberActivity to refresh.
 */
package com.jalrivik.activity.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jalrivik.activity.CommunityAddActivity;
import com.jalrivik.activity.MainActivity;
import com.jalrivik.activity.MemberActivity;
import com.jalrivik.activity.databinding.AuthOkActivityBinding;
import com.jalrivik.activity.room.RoomBindActivity;
import com.jalrivik.domain.model.MemberModel;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.util.ToastUtil;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.ixtaro.etcommon.domain.bean.AuthParameter;
import com.ixtaro.etcommon.domain.bean.EncryptRealName;
import com.ixtaro.etcommon.domain.bean.UserBean;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.database.UserInfo;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AuthOkActivity extends AbstractAuth {
    AuthOkActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=AuthOkActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (parameter != null) {
            // Login-user flow: the submit and back buttons both go to MainActivity, and the bind
            // button is relabelled to open CommunityAddActivity.
            if (parameter.isLoginUserAuth()) {
                syncLoginUser(mContext, parameter);
                binding.btnSubmit.setVisibility(View.VISIBLE);
                binding.btnSubmit.setOnClickListener((view)->{
                    go(MainActivity.class);
                });
                binding.topBar.getBackView().setOnClickListener((view)->{
                    go(MainActivity.class);
                });
                binding.btnBind.setVisibility(View.VISIBLE);
                binding.btnBind.setText("申请钥匙");
                binding.btnBind.setOnClickListener((view)->{
                    go(CommunityAddActivity.class);
                    finish();
                });
            }
            // Member flow: the bind button opens RoomBindActivity with this member's memberId and
            // phone, and submit just closes the screen.
            if (parameter.isMemberAuth()) {
                binding.btnBind.setVisibility(View.VISIBLE);
                binding.btnBind.setOnClickListener((view)->{
                    Bundle bundle=new Bundle();
                    bundle.putString("memberId",parameter.memberId);
                    bundle.putString("phone",parameter.phone);
                    go(RoomBindActivity.class,bundle);
                    finish();
                });
                binding.btnSubmit.setOnClickListener((view)->{
                    finish();
                });
            };

            //关闭上几页
            String tag = this.getClass().getName();
            // Sends a finish event to the start, type and result screens so that going back does
            // not return to them.
            EventNotify.finish(tag,
                    AuthStartActivity.class,
                    AuthTypeActivity.class,
                    AuthResultActivity.class
                    );

            // In repair mode, submit is reset to a plain finish; this replaces the MainActivity
            // listener set above for login users.
            if (parameter.isRepair()) {
                binding.btnSubmit.setVisibility(View.VISIBLE);
                binding.btnSubmit.setOnClickListener((view)->{
                    finish();
                });
            }else{
                // Both callbacks are empty, so nothing here depends on this request finishing or
                // failing.
                MemberModel.encryptRealNameInfo(this,parameter.memberId, new ModelCallBack<EncryptRealName>() {
                    @Override
                    public void onResponse(EncryptRealName encryptRealName) {
                    }

                    @Override
                    public void onFail(ModelException e) {
                    }
                });

                // The stored record is looked up by memberId and its memberId is set again, so a
                // record that is found gets the right id before saving.
                UserInfo user=UserModel.queryUser(parameter.memberId);
                user.memberId=parameter.memberId;
                user.userName=parameter.getAuthResult().name;
                // The phone and nickname come from the logged-in account for a login user, or from
                // the values passed into memberAuth for a member.
                if(parameter.isLoginUserAuth()){
                    LoginUser loginUser =UserModel.currentUser(mContext);
                    user.userPhone=loginUser.account;
                    user.nickName =loginUser.nickName;
                }else if(parameter.isMemberAuth()){
                    user.userPhone=parameter.phone;
                    user.nickName =parameter.nick;
                }

                UserModel.saveUserInfo(user);
            }
        }
        // Sits outside the parameter check, so the refresh is sent even when no parameter arrived.
        EventNotify.refresh(AuthOkActivity.class.getName(), MemberActivity.class);//用户认证
    }

    /**
     * Copies the OCR name and birth date into the cached LoginUser and saves it locally. It then
     * builds the server update, sending it only after the sex value has been converted.
     */
    private static void syncLoginUser(Context context,AuthParameter parameter){
        LoginUser loginUser = UserModel.currentUser(context);

        EXIDCardResult result=parameter.getAuthResult();
        loginUser.idCard =result;
        loginUser.setUserName(result.name);
        loginUser.userBirthday =result.birth;
        loginUser.nickName =result.name;

        UserModel.currentUser(context, loginUser);

        // The map holds String keys and values but is declared raw; it is filled step by step and
        // sent once the conversion returns.
        Map map = new HashMap<>();
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // The birth date is reformatted, for example "19900102" becomes "1990-01-02". If
            // parsing throws, userBirthday is left out and the update goes on without it.
            Date dd = sdf1.parse(result.birth);
            map.put("userBirthday",sdf2.format(null == dd ? "" : dd));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        map.put("userName",parameter.getAuthResult().name);
        map.put("advertisingStatus",String.valueOf(UserBean.defaultAdvertSwitch()));

        // userSex is added only inside this callback, so updateUser runs only when the sex
        // conversion succeeds.
        MemberModel.convertSex(parameter.getAuthResult().sex, new DataCallBack<Integer>(context){
            @Override
            public void onResponse(Integer pam) {
                super.onResponse(pam);
                map.put("userSex",String.valueOf(pam));
                UserModel.updateUser(context, map, new DataCallBack<LoginUser>(context){
                    @Override
                    public void onResponse(LoginUser user) {
                        super.onResponse(user);
                        ToastUtil.MyToast(context,"更新个人信息成功");
                    }
                });
            }
        });
    }

}
