package com.ixtaro.etcommon.domain.model;

import android.content.Intent;

import com.qq.e.ads.cfg.VideoOption;

/**
 * Settings for the native video ads shown in the open-door dialog.
 */
public class PositionId {

    /**
     * All members are static, so this class is never instantiated.
     */
    private PositionId() {
    }

    /**
     * Video options for binding a video ad. The hosting screen's intent carries no video settings
     * in this app, so the SDK defaults apply.
     */
    public static VideoOption getVideoOption(Intent intent) {
        // The intent is not read, and each call builds a new default option set.
        return new VideoOption.Builder().build();
    }
}
