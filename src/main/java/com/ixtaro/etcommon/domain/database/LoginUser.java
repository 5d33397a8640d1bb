/*
 * Holds the signed-in user's session and profile, including a verification state, an optional
 * identity-card OCR result and the chosen community. current hands the lookup to
 * BaseUserModel.currentUser. getUserName falls back through other sources when no name is stored,
 * and setHeadPic normalizes path separators.
 */
package com.ixtaro.etcommon.domain.database;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;
import com.ixtaro.etcommon.domain.model.BaseUserModel;

public class LoginUser {

    public  String  token;
    private String  userName;
    public  String  nickName;
    public  String  userPhone;
    /**
     * 会员ID
     */
    public String memberId;

    public String password;
    /**
     * 登录账号
     */
    public String account;

    public long        etId;
    public int         sex;
    private String     headPic;
    public  boolean    faceAutoActivate;
    public  EXIDCardResult idCard;
    /**
     * 0未认证1已认证2未通过
     */
    private int        state;
    public  boolean    needPassword;
    public  String     userBirthday;
    public  String     communityId;
    public  String     communityName;
    /**
     * 管理员名字
     */
    public  String     managerName;
    public  String     database;

    public String id;

    public void setState(int state) {
        this.state = state;
    }

    public boolean isAuthed() {
        return state == 1;
    }

    public boolean isReject() {
        return state == 2;
    }

    public boolean waitVerify() {
        return state == 0;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        // Each backslash becomes a forward slash, so img\a.jpg becomes img/a.jpg; null stays null.
        this.headPic = (headPic != null) ? headPic.replace("\\", "/") : null;
    }


    public String getUserName() {
        // Fallback order is the stored userName, then the identity card's name when an OCR result
        // exists, then managerName; if none applies, the stored value is returned even when null
        // or empty.
        if(TextUtils.isEmpty(userName)&&idCard!=null)
            return idCard.name;
        if (TextUtils.isEmpty(userName) && !TextUtils.isEmpty(managerName))
            return managerName;
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isSelectCommunity() {
        // Both the id and the name must be non-empty to count as selected.
        return !(TextUtils.isEmpty(communityId) || TextUtils.isEmpty(communityName));
    }

    public static LoginUser current(Context context){
        return BaseUserModel.currentUser(context);
    }
}
