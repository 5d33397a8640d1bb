/*
 * Broadcast receiver that starts DataUploadService's upload for every intent it receives, without
 * checking the intent's action or the connectivity state.
 */
package com.jalrivik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtaro.etcommon.activity.service.DataUploadService;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DataUploadService.startUpload(context);
    }
}
