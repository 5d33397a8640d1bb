/*
 * Shows the text of the log file whose path comes in the "path" intent extra. It reads the file on
 * a background thread, then sets the text on the UI thread and scrolls to the end.
 */
package com.ixtaro.lib.loglib;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtaro.lib.uilib.AbstractActivity;
import com.ixtaro.lib.uilib.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ViewLogActivity extends AbstractActivity {


    TextView tvLog;
    ScrollView scrollView;
    String logPath;
    /**
     * True while a read is in flight, so loadData starts at most one reader at a time.
     */
    final AtomicBoolean isRead = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlew_log);
        tvLog = findViewById(R.id.tvLog);
        scrollView = findViewById(R.id.scrollView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            logPath = extras.getString("path");
        }

        // Without a path, only a toast is shown and the screen stays empty.
        if (TextUtils.isEmpty(logPath)) {
            toast("参数错误，日志路径不能为空");
            return;
        }

        loadData();

    }

    private void loadData() {
        if (!isRead.getAndSet(true)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String data = com.ixtaro.lib.loglib.FileUtil.readFileString(logPath);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvLog.setText(data);

                            // Posting defers the scroll until the new text has been laid out;
                            // otherwise fullScroll would use the old content height.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 滚动到底
                                    scrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            });

                        }
                    });
                    // Cleared once the UI update is posted, not after it runs, so a new load may
                    // start before the text is shown.
                    isRead.set(false);
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets a later loadData call read again even if a reader thread is still running.
        isRead.set(false);
    }
}
