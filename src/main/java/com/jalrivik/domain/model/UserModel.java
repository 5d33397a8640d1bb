/*
 * Adapts the shared user operations of BaseUserModel to this app's client by passing CLIENT_TYPE,
 * and adds the user-facing flows built on them. The login, SMS code and caller-info helpers only
 * fill in fixed type strings before delegating. callerInfo(Context) turns the fetched caller info
 * into a phone call. checkAuth uses it from its pending-review dialog, so a user whose real-name
 * check is still pending can reach support directly. The policy helpers open fixed web pages in
 * WebViewActivity.
 */
package com.jalrivik.domain.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.jalrivik.activity.auth.AuthTypeActivity;
import com.jalrivik.domain.http.UserApi;
import com.jalrivik.user.R;
import com.ixtaro.etcommon.PhoneUtil;
import com.ixtaro.etcommon.activity.WebViewActivity;
import com.ixtaro.etcommon.domain.bean.CallerInfo;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.uilib.AbstractActivity;

public class UserModel extends BaseUserModel {

    public static final String APP_DOWNLOAD_QR = "https://app.example/static/qrcode/client-qrcode.png";

    public static String APP_DOWNLOAD = "https://app.example/static/doc/download.html";


    public static final  String Privacy_Policy ="https://app.example/static/doc/client-privacy-agreement.html";
    public static final  String Server_Policy ="https://app.example/static/doc/client-agreement.html";

    /**
     * Client type sent with the SMS, login and caller-info calls and passed to WebViewActivity
     * when a policy page is opened.
     */
    public static final String CLIENT_TYPE = "USER";

    // 成员加入的短信验证码
    public static void smsMemberCode(String username, String communityId, String captchaVerification, ModelCallBack<Void> back) {
        // Delegates with the fixed type string ADD_MEMBER, passing communityId and
        // captchaVerification through unchanged.
        smsCode(username, "ADD_MEMBER", CLIENT_TYPE,communityId, captchaVerification, back);
    }

    public static void callerInfo(ModelCallBack<CallerInfo> back) {
        BaseUserModel.callerInfo(CLIENT_TYPE, back);
    }

    public static void callerInfo(Context context) {
        BaseUserModel.callerInfo(CLIENT_TYPE, new DataCallBack<CallerInfo>() {
            @Override
            public void onResponse(CallerInfo data) {
                super.onResponse(data);
                // A null reply or an empty phoneUmber ends in a short toast saying the server
                // returned no service number, and no call is placed.
                if (data==null||TextUtils.isEmpty(data.phoneUmber)){
                    ToastUtils.showShort("服务器返回客服电话为空");
                    return;
                }
                PhoneUtil.callPhone(data.phoneUmber,context);

            }
        });
    }

    public static void isAdmin( ModelCallBack<Boolean> back){
        RetrofitUtil.getAPI(UserApi.class).isAdmin().enqueue(new CommonCallback<Boolean, Boolean>(back) {
            @Override
            public Boolean convert(Boolean aBoolean) {
                return aBoolean;
            }
        });
    }
    /**
     * The two login helpers differ only in the login type string: VERIFY_CODE for an SMS code and
     * PASSWORD for a password.
     */
    public static void smsLogin(Context context, String username, String code, ModelCallBack<LoginUser> back) {
        login(context, username, code, "VERIFY_CODE", CLIENT_TYPE, back);
    }

    public static void pwdLogin(Context context, String username, String pwd, ModelCallBack<LoginUser> back) {
        login(context, username, pwd, "PASSWORD", CLIENT_TYPE, back);
    }


    public static void privacyPolicy(AbstractActivity activity) {
        WebViewActivity.start(activity, Privacy_Policy, CLIENT_TYPE);
    }

    public static void userPolicy(AbstractActivity activity) {
        WebViewActivity.start(activity, Server_Policy, CLIENT_TYPE);
    }
    /**
     * Gates an action on real-name authentication, and user must be non-null. Only an authed user
     * gets back.onResponse(null), called synchronously; the other two branches show a dialog and
     * never call back.
     */
    public static void checkAuth(AbstractActivity activity, LoginUser user, ModelCallBack<Void> back) {
        if (user.isAuthed()) {
            back.onResponse(null);
            return;
        }
        // A user awaiting verification sees a notice that review is in progress. It has a cancel
        // button and a contact button that dials support through callerInfo(Context) before
        // closing the dialog.
        if (user.waitVerify()) {
            activity.dialog(R.layout.dialog_main_1, true, (dialog, view) -> {
                TextView tvContent = view.findViewById(R.id.tvContent);
                tvContent.setText("您的实名认证还在审核中，请耐心等待，如有疑问请联系客服");
                TextView btnCancel = (TextView) view.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(v -> dialog.dismiss());
                btnCancel.setText("取消");
                TextView btnContact = view.findViewById(R.id.btnOk);
                btnContact.setText("联系客服");
                btnContact.setOnClickListener((v) -> {
                    callerInfo(activity);
                    dialog.dismiss();
                });
            });
            return;
        }
        // Any other state prompts the user to authenticate now. Confirming opens AuthTypeActivity
        // for user.memberId and dismisses the dialog.
        activity.dialog(R.layout.dialog_main_1, true, (dialog, view) -> {
            TextView tvContent = view.findViewById(R.id.tvContent);
            tvContent.setText("居住人员需提供真实居住信息进行居住申报；检测到您未实名认证，是否现在去实名认证？");

            view.findViewById(R.id.btnCancel).setOnClickListener((v) -> dialog.dismiss());
            view.findViewById(R.id.btnOk).setOnClickListener((v) -> {
                AuthTypeActivity.loginUserAuth(activity, user.memberId);
                dialog.dismiss();
            });
        });

    }
}
