// Stand-in for the Baidu push SDK (not served by the registry): only the members this app calls.
package com.baidu.android.pushservice;

/**
 * Style of the notifications the push service shows: a custom layout with its icon, title and
 * text views. The stand-in shows no notifications itself; it keeps the settings.
 */
public class CustomPushNotificationBuilder {
    private final int layoutId;
    private final int iconId;
    private final int titleId;
    private final int textId;
    private int notificationFlags;
    private int statusbarIcon;
    private int layoutDrawable;
    private String notificationSound;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public void setNotificationFlags(int flags) {
        this.notificationFlags = flags;
    }

    public void setStatusbarIcon(int iconRes) {
        this.statusbarIcon = iconRes;
    }

    public void setLayoutDrawable(int drawableRes) {
        this.layoutDrawable = drawableRes;
    }

    public void setNotificationSound(String soundUri) {
        this.notificationSound = soundUri;
    }
}
