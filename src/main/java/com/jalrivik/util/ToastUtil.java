/*
 * Shows toasts through a static Context that setContext must supply; until it does, the showToast
 * variants and showToastCertainly02 do nothing. showToast reuses one custom-layout Toast and its
 * TextView, changing only the text on later calls. It hides that toast when another package's
 * activity is on top, unless certainly is true. MyToast and showToastCertainly02 create a plain
 * system toast on each call.
 */
package com.jalrivik.util;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivik.user.R;

import java.util.List;

public class ToastUtil {

    private static Toast mToast;
    private static Dialog loading;
    private static TextView textView;
    private static Context con;


    public static void setContext(Context context) {
        con = context;
    }

    public static void MyToast(Context context, String content) {
        // Null or empty content shows nothing.
        if (!TextUtils.isEmpty(content))
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCertainly(String text) {
        // Passing true shows the toast even while the app is in the background.
        showToast(text, true);
    }

    public static void showToastCertainly02(String msg) {
        if (con != null) {
            Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * toast内容
     */
    public static void showToast(String text) {
        try {
            if (con != null) {
                // The toast is built once; later calls only update textView, so every showToast
                // call shares this single toast.
                if (mToast == null) {
                    mToast = getToast(text);
                } else {
                    setText(text);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }
                // In the background, the shared toast is cancelled instead of shown.
                if (!isAppRuningBack(con)) {
                    mToast.show();
                } else {
                    mToast.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(String text, boolean certainly) {
        try {
            if (con != null) {
                if (mToast == null) {
                    mToast = getToast(text);
                } else {
                    setText(text);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }
                if (!isAppRuningBack(con) || certainly) {
                    mToast.show();
                } else {
                    mToast.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Toast getToast(String text) {
        // The toast is centered and moved 200 pixels down; textView is captured here for later
        // setText calls.
        Toast toast = new Toast(con);
        toast.setDuration(Toast.LENGTH_SHORT);

        View layout = View.inflate(con, R.layout.layout_toast, null);
        toast.setView(layout);
        textView = (TextView) layout.findViewById(R.id.tv_content);
        toast.setGravity(Gravity.CENTER, 0, 200);

        setText(text);
        return toast;
    }

    private static void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * True only when a top task exists and its top activity belongs to another package; an empty
     * task list counts as foreground.
     */
    public static boolean isAppRuningBack(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);

        return !info.isEmpty()
                && !info.get(0).topActivity.getPackageName().equals(
                context.getPackageName());
    }

}
