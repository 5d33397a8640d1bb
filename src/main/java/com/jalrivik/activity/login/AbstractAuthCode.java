/*
 * Runs a one-second countdown shown on every registered get-code TextView, then restores their
 * original text when it ends. countDown stores the remaining seconds in the button's tag and posts
 * a Runnable to mainHandler that decrements and redisplays the count. onStop clears all pending
 * callbacks, and onResume restarts the countdown from getCodeTime minus the largest ValidClick
 * timeout among the registered views.
 */
package com.jalrivik.activity.login;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.lib.toolslib.ValidClick;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractAuthCode extends BaseActivity {

    /**
     * Full countdown length in seconds; onResume subtracts the ValidClick timeout from it.
     */
    public final int getCodeTime = 60;

    private final Handler mainHandler = new Handler();

    /**
     * Captured once from the first button passed to countDown and reused to restore every button
     * at the end.
     */
    String countDownViewText = "";
    Set<TextView> btnGetCode = new HashSet<>();

    abstract TextView countDownView();

    @Override
    protected void onResume() {
        super.onResume();
        TextView btnSignValCode = countDownView();
        if (btnSignValCode != null) {
//恢复获取按钮的文字
            if (!TextUtils.isEmpty(countDownViewText)) btnSignValCode.setText(countDownViewText);

            int timeLast = 0;
            for (TextView view : btnGetCode) {
                int tTime = ValidClick.getTimeout(view.getId());
                if (timeLast < tTime) {
                    timeLast = tTime;
                }
            }
            // For example, a largest timeout of 20 restarts the countdown at 40. Callbacks are
            // cleared first so an earlier runnable cannot tick alongside the new one.
            if (timeLast > 0) {
                mainHandler.removeCallbacksAndMessages(null);
                countDown(btnSignValCode, getCodeTime - timeLast);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownView() may return null here, as in onResume.
        if (countDownView() != null) ValidClick.resetClick(countDownView().getId());
    }

    public void countDown(TextView btn, int time) {
        // The tag holds the remaining count; the runnable reads it on every tick.
        btn.setTag(time);
        btnGetCode.add(btn);
        if (TextUtils.isEmpty(countDownViewText)) countDownViewText = btn.getText().toString();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Object time = btn.getTag();
                if (time != null) {
                    int current_time = (int) time;
                    Log.i("验证码倒计时", current_time + "" + (btn == countDownView()));
                    current_time--;
                    display(String.valueOf(current_time));
                    btn.setTag(current_time);
                    // The first tick shows time minus one, so a start of 60 displays 59 down to 1
                    // and then the saved text.
                    if (current_time <= 0) {
                        display(countDownViewText);
                    } else {
                        mainHandler.postDelayed(this, 1000);
                    }
                } else {
                    display(countDownViewText);
                }
            }
        }, 1_000);
    }

    /**
     * Writes to every registered view, not only the ticking button, so all get-code buttons show
     * the same count.
     */
    void display(String time) {
        if (btnGetCode.size() > 0)
            for (TextView textView : btnGetCode)
                textView.setText(time);
    }
}
