// Stand-in for the VasDolly channel reader (not served by the registry): only the members this app calls.
package com.tencent.vasdolly.helper;

import android.content.Context;

/** Reads the distribution channel written into the installed package. */
public final class ChannelReaderUtil {
    private ChannelReaderUtil() {
    }

    /** This build carries no channel block, so there is no channel: null. */
    public static String getChannel(Context context) {
        // This stub always returns null, while VasDolly reads the channel from the APK signing
        // block.
        return null;
    }
}
