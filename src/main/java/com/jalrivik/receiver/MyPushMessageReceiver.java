/*
 * Receives callbacks from the push service and acts on them. A successful bind reports the channel
 * id and the current user's id to the server through MessageModel. Pass-through messages and
 * arrived notifications broadcast a home-refresh event. Pass-through messages are also parsed as
 * JSON, and their custom_content object goes to a thread pool, where its type code selects a lock
 * or reader handler. Lock handlers reload the Bluetooth lock list through RoomModel, and reader
 * handlers only log. Clicks, tag results and unbind results append a timestamped line to the
 * shared Utils.logStringCache through updateContent.
 */
package com.jalrivik.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.jalrivik.domain.bean.MessagePush;
import com.jalrivik.domain.model.MessageModel;
import com.jalrivik.domain.model.RoomModel;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.fragment.MainFragment;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.Utils;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.MyThreadPool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收器
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = "MyPushMessageReceiver";
    
	/** 
     * 绑定结果回调。
     * @param context    BroadcastReceiver 的执行 Context 
     * @param errorCode  绑定接口返回值，0 - 成功 
     * @param appid      应用 id
     * @param userId     应用 user id
     * @param channelId  应用 channel id
     * @param requestId  向服务端发起的请求 id
     * */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // The full bind result is logged before any check, so failed binds still show up in the
        // log.
        String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId;
        Log.d(TAG+"|api_key", responseString);

        // Only errorCode 0 counts as success; for any other value nothing is sent to the server.
        if (errorCode == 0) {
            Log.d(TAG,"绑定成功");

            // 获取当前用户
            LoginUser user = UserModel.currentUser(context);
            // With no logged-in user the channel id is not reported at all.
            if (user != null) {
                // 绑定登录用户
                MessageModel.bindChannelId(channelId, user.id, new ModelCallBack<Void>() {
                    @Override
                    public void onResponse(Void data) {
                        Log.d(TAG,"通知服务器绑定登录用户成功" + user.id);
                    }

                    @Override
                    public void onFail(ModelException e) {

                    }
                });
            }
        }
    }

    /** 
     * 接收透传消息的函数。 
     * 
     * @param context             上下文 
     * @param message             推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(Context context, String message, String customContentString, int messageType, int msgId) {
        String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;

        Log.d(TAG, messageString);

        // A null or empty message skips both the refresh broadcast and the parsing.
        if (StringUtils.isNotEmptyAndNull(message)) {
            // 通知主页刷新
            notifyRefreshHome(context);

            try {
                // The message must be a JSON object whose custom_content field is itself an
                // object. If parsing fails, or that field is missing or of another type, the
                // JSONException is only printed, and by then the refresh broadcast has already
                // gone out.
                JSONObject json = new JSONObject(message);
                JSONObject customJson = json.getJSONObject("custom_content");
                // Only the extraction of custom_content happens inline; reading its fields and
                // dispatching on the type are handed to MyThreadPool.
                MyThreadPool.get().submit(()->{
                    processMessage(customJson);
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each field is read only when its key is present, so absent keys leave the MessagePush
     * defaults in place. A type value that cannot be read as an int throws, and the whole message
     * is then dropped.
     */
    private void processMessage(JSONObject jsonObject) {
        MessagePush message = new MessagePush();
        try {
            if (jsonObject.has("type")) {
                message.type = jsonObject.getInt("type");
            }

            if (jsonObject.has("content")) {
                message.content = jsonObject.getString("content");
            }

            if (jsonObject.has("grantCount")) {
                message.grantCount = jsonObject.getString("grantCount");
            }

            if (jsonObject.has("msgId")) {
                message.msgId = jsonObject.getString("msgId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Only these six codes lead to an action, and any other type value falls through with
        // nothing done. For example, custom_content {"type":3200,"content":"L1"} ends in
        // onDelLock("L1"), which logs L1 and requests the lock list again.
        switch (message.type) {
            // 新增锁
            case 3100:
                onAddLock(message.content);
                break;
            // 删除锁
            case 3200:
                onDelLock(message.content);
                break;
            // 锁信息编辑信息
            case 3300:
                onChangeLock(message.content);
                break;
            // 新增锁读取器
            case 4100:
                onAddReader(message.content);
                break;
            // 删除锁读取器
            case 4200:
                onDelReader(message.content);
                break;
            // 读取器信息编辑信息
            case 4300:
                onChangeReader(message.content);
                break;
        }
    }

    /**
     * 变更锁读取器
     * @param readerId 读取器信息编码
     */
    private void onChangeReader(String readerId) {
        // The three reader handlers only log the reader id, with no further action.
        LogUtil.i("onChangeReader。readerId=" + readerId);
    }

    /**
     * 删除锁读取器
     * @param readerId 读取器信息编码
     */
    private void onDelReader(String readerId) {
        LogUtil.i("onDelReader。readerId=" + readerId);
    }

    /**
     * 新增锁读取器
     * @param readerId 读取器信息编码
     */
    private void onAddReader(String readerId) {
        LogUtil.i("onAddReader。readerId=" + readerId);
    }

    /**
     * 锁信息编辑信息
     * @param lockId 锁编码
     */
    private void onChangeLock(String lockId) {
        // The lock id is only logged. The full lock list is requested again with a null first
        // argument and a plain DataCallBack, so an add, a delete and an edit all lead to the same
        // refresh.
        LogUtil.i("onChangeLock。lockId=" + lockId);
        // 获取蓝牙秘钥
        RoomModel.bleLockList(null, new DataCallBack<>());
    }

    /**
     * 删除锁
     * @param lockId 锁编码
     */
    private void onDelLock(String lockId) {
        LogUtil.i("onDelLock。lockId=" + lockId);
        // 获取蓝牙秘钥
        RoomModel.bleLockList(null, new DataCallBack<>());
    }

    /**
     * 新增锁
     * @param lockId 锁编码
     */
    private void onAddLock(String lockId) {
        LogUtil.i("onAddLock。lockId=" + lockId);
        // 获取蓝牙秘钥
        RoomModel.bleLockList(null, new DataCallBack<>());
    }

    /** 
     * 接收通知点击的函数。
     * 
     * @param context             上下文 
     * @param title               推送的通知的标题 
     * @param description         推送的通知的描述 
     * @param customContentString 自定义内容
     */ 
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // The click details are both logged and appended to the shared log text through
        // updateContent.
        String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
        LogUtil.i("*********"+notifyString);

        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        updateContent(context, notifyString);
    }
    
    /**  
     * 接收通知到达的函数。
     * 
     * @param context             上下文 
     * @param title               推送的通知的标题 
     * @param description         推送的通知的描述 
     * @param customContentString 自定义内容
    */ 
    @Override 
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString); 

        // 通知主页刷新
        notifyRefreshHome(context);

        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The broadcast carrying the updateApp extra is sent only when the title exactly equals
        // this literal upgrade title.
        if ("软件升级".equals(title)) {
            Log.d(TAG, "软件升级");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("updateApp","updateApp");
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 通知主页刷新
     */
    private void notifyRefreshHome(Context context) {
        // EventNotify.refresh receives this receiver's class name and MainFragment.class and
        // returns bundles. Each bundle goes out as its own broadcast with the
        // com.ixtaro.common.message action, and a null or empty list sends nothing.
        List<Bundle> list = EventNotify.refresh(MyPushMessageReceiver.class.getName(),
                MainFragment.class);
        LogUtil.i("收到消息，刷新主页");
        if (list != null && list.size() > 0) {
            for (Bundle bp : list) {
                Intent intent = new Intent("com.ixtaro.common.message");
                intent.putExtras(bp);
                //发送广播
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码
     * @param sucessTags 设置成功的tag
     * @param failTags    设置失败的tag
     * @param requestId  请求id
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        // Like onDelTags, onListTags and onUnbind, this callback logs the result and appends it
        // through updateContent whatever the errorCode.
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags  + " requestId=" + requestId;
        Log.d(TAG, responseString);
        
        updateContent(context, responseString);
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码
     * @param sucessTags 成功删除的tag
     * @param failTags    删除失败的tag
     * @param requestId  请求id
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags="
                + failTags + " requestId=" + requestId;
        Log.d(TAG, responseString);
        
        updateContent(context, responseString);
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tags      tag 列表
     * @param requestId 请求id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        Log.d(TAG, responseString);
        
        updateContent(context, responseString);
    }

    /**
     * 解绑结果回调。
     *
     * @param context   上下文
     * @param errorCode 错误码，0表示解绑成功
     * @param requestId 请求id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        Log.d(TAG, responseString);

        // Success adds one extra log line; the result is passed to updateContent for any
        // errorCode.
        if (errorCode == 0) {
            Log.d(TAG,"解绑成功");
        }
        
        updateContent(context, responseString);
    }
    
    private void updateContent(Context context, String content) {
        Log.d(TAG, "updateContent");
        // If the cache is null, this concatenation produces the text null instead of throwing, and
        // that text is then kept as the first line.
        String logText = "" + Utils.logStringCache;

        // A newline is added only when earlier text exists, so the first entry has no leading
        // blank line.
        if (!logText.equals("")) {
            logText += "\n";
        }

        // Each entry is stamped with local hours, minutes and seconds joined by hyphens, followed
        // by a colon and the content.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        logText += sDateFormat.format(new Date()) + ": ";
        logText += content;

        // Writing the result back to the static field makes the new line visible to any other code
        // that reads Utils.logStringCache.
        Utils.logStringCache = logText;
        
        Intent intent = new Intent();

        // 前台弹出Activity，需要addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)属性
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        context.getApplicationContext().startActivity(intent);
    }
}
