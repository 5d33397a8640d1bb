/*
 * Shows an upgrade prompt as a dialog-styled activity that the user cannot dismiss with the back
 * key or an outside touch. onCreate reads the "action" and "data" extras and fills the text from
 * the UpgradeData. Cancel calls UpgradeService.cancel and posts a "close" EventBus broadcast; OK
 * calls UpgradeService.upgrade. While registered on the default EventBus it handles Bundle events
 * aimed at its class name: "download" events update the progress bar or error text and, once an
 * APK path arrives, open the package installer, and "close" events finish it. The cancel flag is
 * set on each deliberate exit and tells onDestroy whether to start the dialog again.
 */
package com.jalrivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalrivik.service.UpgradeService;
import com.ixtaro.etcommon.StringUtils;
import com.ixtaro.etcommon.domain.bean.UpgradeData;
import com.ixtaro.lib.loglib.LogUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 程序升级提示框
 */
public class DialogActivity extends Activity {
    /**
     * Looked up in onCreate before EventBus registration, so onEvent always finds these views
     * assigned.
     */
    TextView tvContent;
    ProgressBar pb;
    View btnCancel;
    View btnOk;

    /**
     * Payload from the "data" extra; it is null when the action is not "upgrade" or the extra is
     * absent, and a null value also stops onDestroy from relaunching.
     */
    UpgradeData info;
    /**
     * Set before every deliberate close (cancel button, close event, installer started); while
     * false, onDestroy starts a new copy of this dialog unless the system recreates it.
     */
    boolean cancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Together with hiding Cancel for forced upgrades and swallowing the back key, this leaves
        // the visible buttons as the only way out.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_dialog);
        // Stretches the window to full width while its height follows the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //全屏
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //自动调整高度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);


        // 更新内容描述
        tvContent = findViewById(R.id.tvContent);
        pb = findViewById(R.id.pb);
        btnCancel = findViewById(R.id.btnCancel);
        btnOk = findViewById(R.id.btnOk);

        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to show; finishing here happens before EventBus
        // registration, so this instance never receives events.
        if (bundle == null) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);

        String action = bundle.getString("action", "");
        if ("upgrade".equals(action)) {
            // 更新内容信息
            info = bundle.getParcelable("data");
            if (info == null) {
                Toast.makeText(this, "升级参数错误", Toast.LENGTH_SHORT).show();
                // Returning here also skips the click-listener setup below, so in this state
                // neither button reacts.
                return;
            }

            if (info.forcedUpgrade){
                btnCancel.setVisibility(View.GONE);
            }

            setAppInfo();
        }

        // Cancel stops the service, then broadcasts "close" to this class name, so every
        // registered DialogActivity, this one included, finishes with cancel set.
        btnCancel.setOnClickListener(v -> {
            cancel = true;
            UpgradeService.cancel(DialogActivity.this);
            Bundle broadcast = new Bundle();
            broadcast.putString("target", DialogActivity.class.getName());
            broadcast.putString("action", "close");
            EventBus.getDefault().post(broadcast);
            finish();
        });

        // The dialog stays open after this; it closes only through a "download" event carrying an
        // APK path or a "close" event.
        btnOk.setOnClickListener(v -> {
            // 立即开始更新程序
            UpgradeService.upgrade(DialogActivity.this, info);
        });
        LogUtil.e("onCreate");
    }

    /**
     * Requires info to be non-null. For versionNumber "2.1" the text is the heading, a space,
     * "2.1" and a newline, followed by upgradeDesc when it is non-empty. Each progress event calls
     * this, which overwrites any error text shown earlier.
     */
    void setAppInfo() {
        String content = String.format("%s %s\n", "发现新版本", info.versionNumber);
        content += StringUtils.isNotEmptyAndNull(info.upgradeDesc) ? info.upgradeDesc : "";
        tvContent.setText(content);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Any destruction not marked by cancel, other than a configuration change (the system
        // recreates the dialog then), starts a fresh copy with the same data. NEW_TASK is needed
        // because it is started from the application context.
        if (!cancel && info != null && !isChangingConfigurations()) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "upgrade");
            bundle.putParcelable("data", info);
            Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        LogUtil.e("onDestroy");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle data) {
        // Runs on the main thread, so views are touched directly; Bundles with any other "target"
        // are ignored.
        if (data.getString("target", "").equals(DialogActivity.class.getName())) {
            String action = data.getString("action", "");
            if ("download".equals(action)) {
                // A missing "progress" key reads as 0 and shows an empty bar; a negative value
                // such as -1 hides the bar.
                int progress = data.getInt("progress");
                String progressFile = data.getString("apk", "");
                if (progress >= 0) {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(progress);
                    setAppInfo();
                } else {
                    pb.setVisibility(View.GONE);
                }
                // A non-empty error replaces the description; a later non-negative progress event
                // restores it through setAppInfo.
                String errMsg = data.getString("errMsg", "");
                if (!TextUtils.isEmpty(errMsg)) {
                    tvContent.setText(errMsg);
                    tvContent.setVisibility(View.VISIBLE);
                }
                // A non-empty "apk" path means the file is ready; the installer is launched and
                // this dialog closes.
                if (StringUtils.isNotEmptyAndNull(progressFile)) {
                    LogUtil.i("start install app " + progressFile);
                    installApk(new File(progressFile));
                }
            }
            if ("close".equals(action)) {
                // Setting cancel before finish keeps onDestroy from relaunching the dialog.
                cancel = true;
                finish();
            }
        }
    }

    /**
     * On Android 7.0 and later the file is shared as a FileProvider content URI with the authority
     * package name plus ".user.fileprovider", which must match a provider declared for the app;
     * earlier versions pass a plain file URI.
     */
    void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //provider authorities
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".user.fileprovider", file);
            //Granting Temporary Permissions to a URI
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);

        // Starting the installer counts as a deliberate close, so onDestroy does not bring the
        // dialog back.
        cancel = true;
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 截取掉返回键事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
