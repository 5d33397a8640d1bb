/*
 * Reads the app's channel name with ChannelReaderUtil and logs it before returning it; isHuaWei
 * returns true for any context.
 */
package com.jalrivik.util;

import android.content.Context;

import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.ixtaro.lib.loglib.LogUtil;

public class ChannelApk {

    static public boolean isHuaWei(Context context){
        return true;
    }

    static public String currentChannel(Context context){
        String channel=ChannelReaderUtil.getChannel(context);
        LogUtil.i("渠道包=" + channel);
        return channel;
    }

}
