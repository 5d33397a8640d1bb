// Stand-in for the Baidu push SDK (not served by the registry): only the members this app calls.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Base of the app's push receiver (declared in the manifest). {@link PushManager} delivers bind
 * results, pass-through messages and notifications to it through {@link #onReceive}; the intent
 * action says which callback runs.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_BIND = "com.baidu.android.pushservice.standin.BIND";
    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.standin.MESSAGE";
    static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.standin.NOTIFICATION_ARRIVED";

    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_APP_ID = "app_id";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_MESSAGE_TYPE = "message_type";
    static final String EXTRA_MESSAGE_ID = "message_id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_DESCRIPTION = "description";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_BIND:
                onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0), intent.getStringExtra(EXTRA_APP_ID),
                        intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_CHANNEL_ID),
                        intent.getStringExtra(EXTRA_REQUEST_ID));
                break;
            case ACTION_MESSAGE:
                onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT),
                        intent.getIntExtra(EXTRA_MESSAGE_TYPE, 0), intent.getIntExtra(EXTRA_MESSAGE_ID, 0));
                break;
            case ACTION_NOTIFICATION_ARRIVED:
                onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
                        intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
                break;
            // Only these three actions reach a callback. This receiver never calls onUnbind,
            // onSetTags, onDelTags, onListTags or onNotificationClicked, unlike the Baidu SDK,
            // which calls them after the matching requests and clicks.
            default:
                break;
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString, int messageType, int msgId);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
