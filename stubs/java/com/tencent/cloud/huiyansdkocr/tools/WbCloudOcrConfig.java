// Stand-in for the Tencent cloud ID-card OCR SDK (not served by the registry): only the members this app calls.
package com.tencent.cloud.huiyansdkocr.tools;

/** Global OCR settings; they stay until set again. */
public class WbCloudOcrConfig {
    private static final WbCloudOcrConfig INSTANCE = new WbCloudOcrConfig();

    private boolean enableLog;
    private boolean retCrop;

    private WbCloudOcrConfig() {
    }

    public static WbCloudOcrConfig getInstance() {
        return INSTANCE;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    /**
     * Only stored here and never read, while the real SDK acts on these settings.
     */
    public void setRetCrop(boolean retCrop) {
        this.retCrop = retCrop;
    }
}
