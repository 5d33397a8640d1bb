/*
 * Builds the about screen from about_us_activity with plain findViewById lookups. It shows the
 * version line from VersionModel, starts an upgrade check through UpgradeService tagged with this
 * class's name, and fills the contact views through SetSafePresenter.callerInfo.
 */
package com.jalrivik.activity.set;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivik.activity.BaseActivity;
import com.jalrivik.activity.R;
import com.jalrivik.domain.model.UserModel;
import com.jalrivik.domain.model.VersionModel;
import com.jalrivik.service.UpgradeService;
import com.ixtaro.etcommon.activity.presenter.SetSafePresenter;
import com.ixtaro.lib.uilib.TopTitleBar;
import com.ixtaro.lib.toolslib.ValidClick;

/**
 * Shows the installed version and the customer-service contacts, and checks for a newer version
 * on request.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);

        TopTitleBar topBar = findViewById(R.id.topBar);
        topBar.getCentreView().setText("关于我们");
        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText("当前版本：" + VersionModel.getVersionName(mContext));
        // UpgradeService reports "already the latest" only for this caller.
        findViewById(R.id.tvUpgrade).setOnClickListener(v -> {
            // The upgrade start is gated by ValidClick.canClick on the view id.
            if (ValidClick.canClick(v.getId(), 1)) {
                UpgradeService.start(mContext, AboutUsActivity.class.getName());
            }
        });

        TextView tvPhone = findViewById(R.id.tvPhone);
        TextView tvWechat = findViewById(R.id.tvWechat);
        ImageView imgWechat = findViewById(R.id.imgWechat);
        // The presenter is not kept in a field. callerInfo fills the phone, WeChat image and
        // WeChat text views passed to it.
        new SetSafePresenter(UserModel.CLIENT_TYPE, this).callerInfo(tvPhone, imgWechat, tvWechat);
    }
}
