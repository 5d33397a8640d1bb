/*
 * Keeps the logged-in user and the per-user local database in step with the server's account API.
 * Login, profile refresh and update responses pass through syncUser, which merges them into the
 * stored LoginUser and writes it, Base64-encoded, to shared preferences under "currentUser".
 * currentUser reads it back into a volatile cache that each save clears. selectDataBase switches
 * LitePal to a database named from the server base URL and user id, and the query and save helpers
 * then work on that active database. Logout and account deletion clear preferences, may delete
 * that database, post an exit event and drop the cache.
 */
package com.ixtaro.etcommon.domain.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.ixtaro.bledev.bean.PersonInfo;
import com.ixtaro.encryptlib.EncryptXS;
import com.ixtaro.etcommon.ContactUtils;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.domain.bean.CallerInfo;
import com.ixtaro.etcommon.domain.bean.UserBean;
import com.ixtaro.etcommon.domain.database.BleLockBean;
import com.ixtaro.etcommon.domain.database.EcCardState;
import com.ixtaro.etcommon.domain.database.FaceImgDB;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.database.UserInfo;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.ServerResponse;
import com.ixtaro.etcommon.domain.http.api.BaseUserApi;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.SPUtil;
import com.ixtaro.lib.toolslib.ThreadPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.LitePalDB;
import org.xutils.common.util.MD5;

import retrofit2.Call;
import retrofit2.Response;

public class BaseUserModel {

    public static final String Client_User = "USER";
    public static final String Client_Manager = "MANAGER_USER";

    /**
     * Codes for ModelException; NOT_LOGIN is the code loginInfo reports when no user is stored.
     */
    public static final int NO_COMMUNITY = 101;
    public static final int NOT_LOGIN = 100;

    private static Gson _gson;

    /**
     * Creates the shared Gson on first call and reuses it afterwards.
     */
    public static Gson gson() {
        if (_gson == null)
            _gson = new Gson();
        return _gson;
    }

    /**
     * Cached copy of the stored user; null means it has not been read yet or was cleared by a save
     * or exit, so the next currentUser call parses preferences again.
     */
    static volatile LoginUser _user;

    /**
     * Reads preferences only while the cache is empty; with a null context or no stored value it
     * returns whatever is cached, which may be null. Synchronized so two threads do not parse and
     * assign at once.
     */
    public synchronized static LoginUser currentUser(Context context) {
        if (context != null && _user == null) {
            String userStr = SPUtil.getData(context, "currentUser", "");
            if (!TextUtils.isEmpty(userStr)) {
                userStr = decrypt(userStr);
                _user = gson().fromJson(userStr, LoginUser.class);
            }
        }
        return _user;
    }

    /**
     * Persists the whole user Base64-encoded under "currentUser"; it does not touch the cache,
     * which the public currentUser(context, user) clears.
     */
    private static void saveLoginUser(Context context, LoginUser user) {
        final String userStr = gson().toJson(user);
        // Log only the account, the serialized user carries the auth token
        LogUtil.i(context.getClass().getSimpleName() + "登录帐号：" + (user != null ? user.account : null));
        SPUtil.saveData(context, "currentUser", encrypt(userStr));
    }

    public static void login(final Context ctx, String loginPhone, String checkCode, String loginType, String clientType, ModelCallBack<LoginUser> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("checkCode", checkCode);
        map.put("loginPhone", loginPhone);
        map.put("clientType", clientType);
        map.put("loginType", loginType);
        // Clears RetrofitUtil.isLogout before the request; smsCode and callerInfo do the same.
        RetrofitUtil.isLogout.set(false);
        RetrofitUtil.getAPI(BaseUserApi.class).login(RetrofitUtil.createBody(map)).enqueue(new CommonCallback<UserBean, LoginUser>(callback) {
            @Override
            public LoginUser convert( UserBean data) {
                // The database is selected first, so later LitePal calls use this account's
                // database; syncUser then records its name in the stored user.
                String database = selectDataBase(data);
                return syncUser(ctx, data, database);
            }
        });
    }

    protected static String selectDataBase(UserBean data) {
        // MD5 of base URL plus user id, so the same id on two servers gets two separate databases.
        String database = MD5.md5(RetrofitUtil.get().getBaseUrl() + data.id);
        LitePalDB litePalDB = LitePalDB.fromDefault(database);
        // LitePal.use makes this the active database for every later LitePal call in the process.
        LitePal.use(litePalDB);
        LogUtil.i(data.userPhone + "使用数据库" + database);
        return database;
    }

    public static void smsLoginCode(String account, String randomStr, String timestamp, String nonce, ModelCallBack<Void> callback){
        smsCode(account, "LOGIN", randomStr, timestamp, nonce, callback);
    }

    public static void smsCode(String account, String type, String randomStr, String timestamp, String nonce, ModelCallBack<Void> callback) {
        RetrofitUtil.isLogout.set(false);
        RetrofitUtil.getAPI(BaseUserApi.class).smsCode(account, type, randomStr, timestamp, nonce).enqueue(new CommonCallback<Object, Void>(callback) {
            @Override
            public Void convert( Object data) {
                return null;
            }
        });
    }

    public synchronized static void currentUser(Context context, LoginUser loginUser) {
        // Saves first, then clears the cache, so the next currentUser(context) returns a fresh
        // copy parsed from preferences rather than the object passed in.
        saveLoginUser(context, loginUser);
        _user = null;
    }

    public static void exit(final Context ctx, ModelCallBack<Void> callback) {
        // The local exit runs after the server answer in both onResponse and onFailure, so a
        // failed or offline logout still clears local state; the super call runs the normal
        // CommonCallback handling first.
        if (currentUser(ctx) != null) {
            RetrofitUtil.getAPI(BaseUserApi.class).exit().enqueue(new CommonCallback<Boolean, Void>(callback) {
                @Override
                public Void convert( Boolean data) {
                    return null;
                }

                @Override
                public void onResponse( Call<ServerResponse<Boolean>> call, Response<ServerResponse<Boolean>> response) {
                    super.onResponse(call, response);
                    exit(ctx, false, null);
                }

                @Override
                public void onFailure( Call<ServerResponse<Boolean>> call, Throwable t) {
                    super.onFailure(call, t);
                    exit(ctx, false, null);
                }
            });
        } else {
            // With no stored user no request is made; callback gets null at once and local state
            // is still cleared.
            callback.onResponse(null);
            exit(ctx, false, null);
        }
    }

    public static void delAccount(Context ctx, ModelCallBack<Void> callback) {
        // Captured before the request so its database name is at hand in both callbacks.
        LoginUser user = currentUser(ctx);
        if (user != null) {
            RetrofitUtil.getAPI(BaseUserApi.class).delAccount().enqueue(new CommonCallback<Object, Void>(callback) {
                @Override
                public Void convert( Object data) {
                    return null;
                }

                @Override
                public void onResponse( Call<ServerResponse<Object>> call, Response<ServerResponse<Object>> response) {
                    super.onResponse(call, response);
                    // Deletion is treated as final either way: on success or failure the account's
                    // local database is deleted and the session cleared.
                    exit(ctx, true, user.database);
                }

                @Override
                public void onFailure( Call<ServerResponse<Object>> call, Throwable t) {
                    super.onFailure(call, t);
                    exit(ctx, true, user.database);
                }
            });
        } else {
            // Without a stored user the database name is unknown, so null is passed and nothing is
            // deleted.
            callback.onResponse(null);
            exit(ctx, true, null);
        }
    }


    /**
     * Clears all preferences, not only the user entry; deletes the database only when refuseAuth
     * is true and the name is non-empty; posts the exit event for subscribers and nulls the cache,
     * so currentUser returns null until a new save.
     */
    public static void exit(final Context ctx, boolean refuseAuth, String database) {
        SPUtil.clear(ctx);
        if (refuseAuth && !TextUtils.isEmpty(database)) {
            LitePal.deleteDatabase(database);
        }
        EventNotify.exitApp();
        _user = null;
    }

    /**
     * Removes every BleLockBean and EcCardState row from whichever database LitePal currently
     * uses; the database itself stays.
     */
    public static void refuseAuth() {
        LitePal.deleteAll(BleLockBean.class);
        LitePal.deleteAll(EcCardState.class);
    }

    /**
     * Base64 with DEFAULT flags, over the platform-charset bytes of content; decrypt reverses it
     * the same way. Null or empty input gives "" in both.
     */
    protected static String encrypt(String content) {
        if (TextUtils.isEmpty(content)) return "";
        return Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
    }

    protected static String decrypt(String content) {
        if (TextUtils.isEmpty(content)) return "";
        return new String(Base64.decode(content.getBytes(), Base64.DEFAULT));
    }

    /**
     * Prefers the name stored locally for memberId only when both names are non-empty and differ;
     * an empty input name stays empty. Example: "Tom" with stored "Thomas" gives "Thomas"; "" with
     * stored "Thomas" gives "". queryUser never returns null, so user needs no check.
     */
    public static String getRealName(String userName, String memberId) {
        if (!StringUtils.isNotEmptyAndNull(userName)) {
            userName = "";
        }
        UserInfo user = queryUser(memberId);
        if (!TextUtils.isEmpty(user.userName) && !TextUtils.isEmpty(userName) && !userName.equals(user.userName)) {
            userName = user.userName;
        }
        return userName;
    }

    /**
     * Combines display name and resolved real name: "Tom" and "Thomas" give "Tom(Thomas)", equal
     * names give one copy, an empty userName gives just the real name, and an empty real name
     * gives userName alone.
     */
    public static String getShowName(String userName, String realName, String memberId) {
        if (!StringUtils.isNotEmptyAndNull(userName)) {
            userName = "";
        }
        realName = getRealName(realName, memberId);
        if (userName.equals(realName)) {
            return userName;
        } else {
            if (StringUtils.isNotEmptyAndNull(userName)) {
                return userName + (StringUtils.isNotEmptyAndNull(realName) ? String.format("(%s)", realName) : "");
            } else {
                return userName + realName;
            }
        }
    }

    /**
     * Never returns null: an empty memberId or no match yields a blank FaceImgDB; with several
     * matches the first is used.
     */
    public static FaceImgDB queryHead(String memberId) {
        if (!TextUtils.isEmpty(memberId)) {
            List<FaceImgDB> faceImgDBS = LitePal.where("memberId = ?", memberId).find(FaceImgDB.class);
            if (faceImgDBS != null && faceImgDBS.size() > 0) {
                return faceImgDBS.get(0);
            }
        }
        return new FaceImgDB();
    }

    /**
     * Name, phone and nick name are stored encrypted and decrypted here on the returned object; a
     * blank UserInfo is returned for an empty id or no row, so callers need no null check.
     */
    public static UserInfo queryUser(String memberId) {
        if (!TextUtils.isEmpty(memberId)) {
            List<UserInfo> infos = LitePal.where("memberId = ?", memberId).find(UserInfo.class);
            if (infos != null && infos.size() > 0) {
                UserInfo userInfo = infos.get(0);
                if (StringUtils.isNotEmptyAndNull(userInfo.userPhone)) {
                    userInfo.userPhone = EncryptXS.decrypt(userInfo.userPhone);
                }
                if (StringUtils.isNotEmptyAndNull(userInfo.userName)) {
                    userInfo.userName = EncryptXS.decrypt(userInfo.userName);
                }
                if (StringUtils.isNotEmptyAndNull(userInfo.nickName)) {
                    userInfo.nickName = EncryptXS.decrypt(userInfo.nickName);
                }
                return userInfo;
            }
        }
        return new UserInfo();
    }

    public static void saveUserInfo(UserInfo userInfo) {
        // Encrypts the fields in place before saving, so after the call the caller's object holds
        // the encrypted values; read them back through queryUser.
        String userName = userInfo.userName;
        if (StringUtils.isNotEmptyAndNull(userName)) {
            userInfo.userName = EncryptXS.encrypt(userName);
        }
        String userPhone = userInfo.userPhone;
        if (StringUtils.isNotEmptyAndNull(userPhone)) {
            userInfo.userPhone = EncryptXS.encrypt(userPhone);
        }
        String nickName = userInfo.nickName;
        if (StringUtils.isNotEmptyAndNull(nickName)) {
            userInfo.nickName = EncryptXS.encrypt(nickName);
        }
        userInfo.save();
    }

    public static void getBookName(Context ctx, String account, ModelCallBack<String> callBack){
        // Permission denial reaches callBack.onFail; on grant the contact lookup runs on
        // ThreadPool, off the main thread.
        PermissionModel.requestContact(ctx, "申请通讯录权限，根据手机号显示对应联系人姓名，方便查看", new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
                // The finishing check is made both before and after the lookup, so a closing
                // Activity gets no callback; the result is posted to the main looper.
                if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                    return;
                }
                ThreadPool.get().submit(new Runnable() {
                    @Override
                    public void run() {
                        String name = ContactUtils.getContactName(account, ctx);
                        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> {
                            callBack.onResponse(name);
                        });
                    }
                });
            }

            @Override
            public void onFail(ModelException error) {
                callBack.onFail(error);
            }
        });
    }

    public static UserInfo copyPersonInfo(PersonInfo personInfo) {
        // Copies plaintext values; saveUserInfo encrypts them when they are stored.
        UserInfo userInfo = new UserInfo();
        userInfo.userName = personInfo.name;
        userInfo.userPhone = personInfo.phone;
        userInfo.memberId = personInfo.userId;
        return userInfo;
    }

    public static void viewUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("url链接不能为空");
            return;
        }
        String httpUrStr = url;
        if (!url.toLowerCase().startsWith("http")) {
            httpUrStr = "http://" + url;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(httpUrStr);
        intent.setData(content_url);
        // NEW_TASK lets a non-Activity context, such as the application context, start the viewer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void updatePwd(String oldPwd, String newPwd, ModelCallBack<Void> callback) {
        Map<String, String> map = new HashMap<>();
        // An empty old password is left out of the body entirely; newPassword is always sent.
        if (!TextUtils.isEmpty(oldPwd)) {
            map.put("oldPassword", oldPwd);
        }
        map.put("newPassword", newPwd);
        RetrofitUtil.getAPI(BaseUserApi.class).updatePwd(map).enqueue(new CommonCallback<Boolean, Void>(callback) {
            @Override
            public Void convert( Boolean data) {
                return null;
            }
        });
    }

    public static void callerInfo(String callerMobile,ModelCallBack<CallerInfo> callback){
        RetrofitUtil.isLogout.set(false);
        RetrofitUtil.getAPI(BaseUserApi.class).callerInfo(callerMobile).enqueue(new CommonCallback<CallerInfo, CallerInfo>(callback) {
            @Override
            public CallerInfo convert( CallerInfo data) {
                return data;
            }
        });
    }

    public static void resetPassword(String loginPhone ,String newPassWord ,String verifyCode,ModelCallBack<Void> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("loginPhone", loginPhone);
        map.put("newPassWord", newPassWord);
        map.put("verifyCode", verifyCode);
        RetrofitUtil.getAPI(BaseUserApi.class).resetPassword(map).enqueue(new CommonCallback<Object, Void>(callback) {
            @Override
            public Void convert( Object data) {
                return null;
            }
        });
    }

    public static void loginInfo(Context context, ModelCallBack<LoginUser> modelCallBack) {
        // The CommonCallback gets a callback that only forwards failures; success is answered
        // to modelCallBack from convert, and only when data is non-null.
        RetrofitUtil.getAPI(BaseUserApi.class).loginInfo().enqueue(new CommonCallback<UserBean, UserBean>(new ModelCallBack<UserBean>() {
            @Override
            public void onResponse(UserBean data) {

            }

            @Override
            public void onFail(ModelException error) {
                modelCallBack.onFail(error);
            }
        }) {
            @Override
            public UserBean convert( UserBean data) {
                if (data != null) {
                    // With no stored user the refresh is reported as NOT_LOGIN; otherwise the
                    // stored database name is kept and the merged user goes to modelCallBack.
                    // convert returns null because the wrapped callback ignores successes.
                    LoginUser loginUser = currentUser(context);
                    if(loginUser == null){
                        modelCallBack.onFail(new ModelException(NOT_LOGIN, "未登录"));
                        return null;
                    }
                    final String database = loginUser.database;
                    loginUser = syncUser(context, data, database);
                    modelCallBack.onResponse(loginUser);
                }
                return null;
            }
        });
    }

    /**
     * Blocking variant: execute runs the request on the calling thread, so it must not be called
     * on the main thread. Returns null when no user is stored, and the stored user unchanged when
     * the request fails, the server reports failure or an IOException is thrown.
     */
    @Deprecated
    public static LoginUser loginInfo(Context context) {
        LoginUser loginUser = currentUser(context);
        if (loginUser == null) {
            return null;
        }
        try {
            Response<ServerResponse<UserBean>> response = RetrofitUtil.getAPI(BaseUserApi.class).loginInfo().execute();
            if (response.isSuccessful()) {
                ServerResponse<UserBean> res = response.body();
                if (res != null && res.isSuccess()) {
                    final String database = loginUser.database;
                    loginUser = syncUser(context, res.Data, database);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return loginUser;
    }


    public static void updateUser(Context context, Map<String, String> map, ModelCallBack<LoginUser> callback) {
        RetrofitUtil.getAPI(BaseUserApi.class).updateUser(map).enqueue(new CommonCallback<UserBean, LoginUser>(callback) {
            @Override
            public LoginUser convert( UserBean data) {
                // Same name formula as selectDataBase, but the active LitePal database is not
                // switched here.
                final String database = MD5.md5(RetrofitUtil.get().getBaseUrl() + data.id);
                return syncUser(context, data, database);
            }
        });
    }

    /**
     * Merges a server UserBean into the stored user, or into a new one when none is stored, then
     * saves it and clears the cache; the returned object is the merged one, not the cached copy.
     */
    protected synchronized static LoginUser syncUser(Context context, UserBean user, String database) {
        LoginUser loginUser = currentUser(context);
        if (loginUser == null) {
            loginUser = new LoginUser();
        }
        loginUser.database = database;
        loginUser.account = user.userPhone;
        loginUser.memberId = "" + user.memberId;
        /**
         * 认证状态
         */
        loginUser.setState(user.realNameAuth);
        loginUser.needPassword = user.needPassword;
        /**
         * 头像图片
         */
        loginUser.setHeadPic(user.headPortrait);
        /**
         * 获取认证凭证
         */
        if (!TextUtils.isEmpty(user.token)) {
            loginUser.token = user.token;
        }
        loginUser.id = String.valueOf(user.id);
        loginUser.setUserName(user.userName);
        loginUser.nickName = user.nickName;
        loginUser.userPhone = user.userPhone;
        loginUser.etId = user.etId;
        loginUser.userBirthday = user.userBirthday;
        loginUser.sex = user.userSex;
        /**
         * 人脸激活方式
         */
        if (user.faceAutoActivate != null) {
            loginUser.faceAutoActivate = user.faceAutoActivate == 1;
        }
        /**
         * 保存用户信息
         */
        currentUser(context, loginUser);
        return loginUser;
    }

    public static void cleanFeature(String memberId) {
        // Fire-and-forget: both outcomes are ignored.
        RetrofitUtil.getAPI(BaseUserApi.class).cleanFeature(memberId).enqueue(new CommonCallback<Object, Void>(new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {

            }

            @Override
            public void onFail(ModelException error) {

            }
        }) {
            @Override
            public Void convert( Object data) {
                return null;
            }
        });
    }
}
