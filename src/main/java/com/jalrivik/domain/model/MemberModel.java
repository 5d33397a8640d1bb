/*
 * Provides member operations: configuring the push notification style, listing and managing
 * members, and fetching, caching and uploading encrypted real-name records. Most methods enqueue a
 * Retrofit call and convert its payload in a CommonCallback. encryptRealNameInfo instead runs on a
 * thread pool. It answers first from a per-member JSON cache file when that file holds a
 * ciphertext, then executes the server request synchronously and rewrites the file when the server
 * ciphertext differs, invoking the callback at most once. saveRealNameInfo writes the same file
 * under the same name derivation, so both methods must keep that derivation in step.
 */
package com.jalrivik.domain.model;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.blankj.utilcode.util.ToastUtils;
import com.jalrivik.GlobalApplication;
import com.jalrivik.domain.bean.MemberBean;
import com.jalrivik.domain.bean.RoomBean;
import com.jalrivik.domain.http.MemberApi;
import com.jalrivik.user.R;
import com.google.gson.Gson;
import com.ixtaro.etcommon.Utils;
import com.ixtaro.etcommon.domain.bean.EncryptRealName;
import com.ixtaro.etcommon.domain.bean.ServerListResult;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.CommonCallback;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.http.ServerResponse;
import com.ixtaro.etcommon.domain.model.BaseMemberModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.minetsh.imaging.core.util.FileUtils;

import org.xutils.common.util.MD5;

import retrofit2.Response;

public class MemberModel extends BaseMemberModel {
    /**
     * Starts the push service with the api_key meta-data value, then registers a custom
     * notification layout whose view ids are looked up by name at run time; getIdentifier returns
     * 0 for any name missing from the package.
     */
    public static void initPush(Context ctx) {
        Utils.logStringCache = Utils.getLogText(ctx);
        Resources resource = ctx.getResources();
        String pkgName = ctx.getPackageName();

        // Push: 设置自定义的通知样式，编号 1 对应 setNotificationBuilder 的第二个参数
        PushManager.startWork(ctx, 0, Utils.getMetaValue(ctx, "api_key"));
        int notiLayout = resource.getIdentifier("notification_custom_builder", "layout", pkgName);
        int notiIcon = resource.getIdentifier("notification_icon", "id", pkgName);
        int notiTitle = resource.getIdentifier("notification_title", "id", pkgName);
        int notiText = resource.getIdentifier("notification_text", "id", pkgName);
        int notiDefaultIcon = resource.getIdentifier("simple_notification_icon", "drawable", pkgName);

        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                notiLayout, notiIcon, notiTitle, notiText);

        cBuilder.setNotificationFlags(16);
        cBuilder.setStatusbarIcon(R.mipmap.logo);
        cBuilder.setLayoutDrawable(notiDefaultIcon);
        Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
        cBuilder.setNotificationSound(uri.toString());
        PushManager.setNotificationBuilder(ctx, 1, cBuilder);
    }

    /**
     * Requests one page of members from the login user's community; loginUser must be non-null
     * because both its communityId and its id are read.
     */
    public static void memberList(final LoginUser loginUser, int page, int pageSize, ModelCallBack<List<MemberBean>> back) {
        RetrofitUtil.getAPI(MemberApi.class).memberList(loginUser.communityId, page, pageSize).
                enqueue(new CommonCallback<ServerListResult<MemberBean>, List<MemberBean>>(back) {
                    @Override
                    public List<MemberBean> convert(ServerListResult<MemberBean> memberListResult) {
                        if (memberListResult != null && memberListResult.records != null) {
                            for (MemberBean memberBean : memberListResult.records) {
                                memberBean.loginUserId = loginUser.id;
                                if (memberBean.rooms != null) {
                                    // Sorts each member's rooms in place by ascending
                                    // bindingStatus; for example, statuses 2, 0, 1 become 0, 1, 2.
                                    Collections.sort(memberBean.rooms, new Comparator<RoomBean>() {
                                        @Override
                                        public int compare(RoomBean o1, RoomBean o2) {
                                            return o1.bindingStatus - o2.bindingStatus;
                                        }
                                    });
                                }
                            }
                            return memberListResult.records;
                        }
                        // A missing result or a missing records list gives null to the callback
                        // rather than an empty list.
                        return null;
                    }
                });
    }

    /**
     * Checks a phone verification code together with a nickname; the server's Long value is passed
     * on unchanged.
     */
    public static void memberAuthCode(String phoneNumber, String verifyCode, String nickName, ModelCallBack<Long> back) {
        RetrofitUtil.getAPI(MemberApi.class).memberAuthCode(phoneNumber, verifyCode, nickName).
                enqueue(new CommonCallback<Long, Long>(back) {
                    @Override
                    public Long convert(Long aLong) {
                        return aLong;
                    }
                });
    }

    public static void delMember(String memberId, ModelCallBack<Void> back) {
        RetrofitUtil.getAPI(MemberApi.class).delMember(memberId).enqueue(new CommonCallback<Boolean, Void>(back) {
            @Override
            public Void convert(Boolean bool) {
                // The Boolean payload is discarded, so the callback learns only whether the
                // request succeeded as judged by CommonCallback.
                return null;
            }
        });
    }

    public static void manualAuth(String memberId, ModelCallBack<Void> back) {
        RetrofitUtil.getAPI(MemberApi.class).manualAuth(memberId).enqueue(new CommonCallback<Boolean, Void>(back) {
            @Override
            public Void convert(Boolean baseListResult) {
                return null;
            }
        });
    }

    public static void encryptRealNameInfo(Context ctx, String memberId, ModelCallBack<EncryptRealName> callBack) {
        // The cache file name is the MD5 of the base URL plus the member id, so each pair of
        // server and member gets its own file.
        String cfgName = MD5.md5(RetrofitUtil.get().getBaseUrl() + memberId);
        // A one-element array lets the lambda update the flag; all reads and writes of it happen
        // on the pool thread, and it keeps the caller's callback to at most one invocation.
        final boolean[] isResponse = {false};
        ThreadPool.get().submit(() -> {
            Gson gson = new Gson();
            File file = FileUtils.getFile(ctx, "", cfgName);
            LogUtil.i("实名密文=" + file.getAbsolutePath());

            // The cached record is delivered at once only if it carries a non-empty ciphertext;
            // the server is queried afterwards either way to refresh the file.
            EncryptRealName careInfo = cacheEncryptRealName(file, gson);
            if (careInfo != null && !TextUtils.isEmpty(careInfo.ciphertext) && !isResponse[0]) {
                GlobalApplication.mainHandler().post(() -> callBack.onResponse(careInfo));
                isResponse[0] = true;
            }
            try {
                // execute() blocks; this runs on the pool thread, not the main thread.
                Response<ServerResponse<List<EncryptRealName>>> call = RetrofitUtil.getAPI(MemberApi.class).encryptRealNameInfo(memberId).execute();
                // Success needs a non-null body, a success flag and a non-empty Data list;
                // anything else is reported as missing real-name information.
                if (call.body() != null && call.body().isSuccess() && call.body().Data != null && call.body().Data.size() != 0) {
                    List<EncryptRealName> whiteListResult = call.body().Data;
                    EncryptRealName newCareInfo = null;
                    for (int i = 0; i < whiteListResult.size(); i++) {
                        EncryptRealName info = whiteListResult.get(i);
                        // Picks the first entry whose memberId matches; entries for other members
                        // are ignored.
                        if (memberId.equals(info.memberId)) {
                            newCareInfo = info;
                            break;
                        }
                    }

                    if (newCareInfo != null && !TextUtils.isEmpty(newCareInfo.ciphertext)) {
                        // The file is rewritten only when there was no cache or the ciphertext
                        // changed, so identical data is not written again.
                        if (careInfo == null || !newCareInfo.ciphertext.equals(careInfo.ciphertext)) {
                            boolean isOK = FileUtils.saveStringToFile(gson.toJson(newCareInfo), file.getPath());
                            if (!isOK) {
                                ToastUtils.showShort("本地缓存实名失败");
                            }
                        }
                        // If the cached copy was already delivered, the fresh record only updates
                        // the file and the caller is not notified a second time.
                        if (!isResponse[0]) {
                            isResponse[0] = true;
                            EncryptRealName finalNewCareInfo = newCareInfo;
                            GlobalApplication.mainHandler().post(() -> callBack.onResponse(finalNewCareInfo));
                        }
                        return;
                    } else {
                        // If a cached answer was already sent, a server reply without a usable
                        // ciphertext is ignored and the cache file is left as it is.
                        if (!isResponse[0]) {
                            GlobalApplication.mainHandler().post(() -> callBack.onFail(new ModelException("需要补充实名信息")));
                            isResponse[0] = true;
                        }
                        return;
                    }
                } else {
                    if (!isResponse[0]) {
                        GlobalApplication.mainHandler().post(() -> callBack.onFail(new ModelException("需要补充实名信息")));
                        isResponse[0] = true;
                    }
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Network errors are reported only when no cached record was delivered; otherwise
                // the cached answer stands.
                if (!isResponse[0]) {
                    isResponse[0] = true;
                    GlobalApplication.mainHandler().post(() -> callBack.onFail(new ModelException(e)));
                }
            }
        });
    }

    /**
     * Returns null when the file yields no text; Gson throws if the text is not valid JSON.
     */
    private static EncryptRealName cacheEncryptRealName(File file, Gson gson) {
        String string = FileUtils.getStringToFile(file);
        if (!TextUtils.isEmpty(string)) {
            return gson.fromJson(string, EncryptRealName.class);
        }
        return null;
    }

    /**
     * Writes the given record to the same per-member cache file that encryptRealNameInfo reads,
     * and skips the write when the cached ciphertext already equals the new one; a failed write
     * shows a short toast.
     */
    public static void saveRealNameInfo(Context ctx, EncryptRealName info) {
        Gson gson = new Gson();
        String cfgName = MD5.md5(RetrofitUtil.get().getBaseUrl() + info.memberId);
        File file = FileUtils.getFile(ctx, "", cfgName);
        EncryptRealName careInfo = cacheEncryptRealName(file, gson);
        if (careInfo == null || careInfo.ciphertext == null || !careInfo.ciphertext.equals(info.ciphertext)) {
            boolean isOK = FileUtils.saveStringToFile(gson.toJson(info), file.getPath());
            if (!isOK) {
                ToastUtils.showShort("本地缓存实名失败");
            }
        }
    }

    /**
     * Uploads an encrypted real-name record; the Boolean reply is dropped, and only success or
     * failure reaches the caller.
     */
    public static void uploadAuthInfo(EncryptRealName info, ModelCallBack<Void> back) {
        RetrofitUtil.getAPI(MemberApi.class).uploadAuthInfo(info).enqueue(new CommonCallback<Boolean, Void>(back) {
            @Override
            public Void convert(Boolean bool) {
                return null;
            }
        });
    }
}
