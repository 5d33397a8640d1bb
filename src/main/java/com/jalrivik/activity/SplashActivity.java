package com.jalrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.KeyEvent;

import com.jalrivik.activity.databinding.ActivitySplashBinding;
import com.jalrivik.activity.login.LoginActivity;
import com.jalrivik.domain.bean.AdvertCfg;
import com.jalrivik.domain.model.AdvertModel;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.activity.presenter.SplashPresenter;
import com.ixtaro.etcommon.activity.upgrade.UpgradeService;
import com.ixtaro.etcommon.domain.model.PermissionModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;

/**
 * Entry screen: policy consent first, then an optional splash ad, then Login or Main depending on
 * whether a user is stored.
 */
public class SplashActivity extends AbstractActivity {
  private static final long SPLASH_DELAY_MILLIS = 1000;
  private final Handler mHandler = new Handler();
  ActivitySplashBinding binding;
  SplashPresenter presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When a launcher intent reaches an existing task, the running task is resumed instead of
    // being given a second splash.
    if (!isTaskRoot()) {
      final Intent intent = getIntent();
      if (intent != null) {
        final String action = intent.getAction();
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
          finish();
          return;
        }
      }
    }
    binding = ActivitySplashBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    // The presenter's callback (for example the skip view) goes straight on via launch(true).
    presenter = new SplashPresenter(this, mHandler, binding.skipView, () -> {
      launch(true);
    });
    String url1 = "https://docs.example/static/doc/client-privacy-agreement.html";
    String url2 = "https://docs.example/static/doc/client-agreement.html";

    // Declining the policies closes the app; init runs only after consent.
    presenter.agreePolicy(url1, url2, new ModelCallBack<Void>() {
      @Override
      public void onResponse(Void data) {
        init();
      }

      @Override
      public void onFail(ModelException e) {
        finish();
      }
    });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (presenter != null) {
      presenter.onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (presenter != null) {
      presenter.onResume();
    }
  }

  private void init() {
    // Without a stored user, ads and permissions are skipped and login opens at once.
    if (UserModel.currentUser(this) == null) {
      launch(true);
    } else {
      AdvertCfg cfg = AdvertModel.currentAdvertCfg(this);
      String key = "YOUR_SPLASH_AD_ID";
      LogUtil.i("广告开关配置=" + cfg.toString());
      if (cfg.isSplashAdOn()) {
        Pair<Boolean, String[]> pair = presenter.checkPermissions();
        // The ad is shown only once the permissions the presenter asks for are granted; if the
        // request is denied the app continues without delay.
        if (pair.first) {
          presenter.startSplashAdvert(key, binding.splashContainer, new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
            }

            @Override
            public void onFail(ModelException e) {
              launch(false);
            }
          });
        } else {
          PermissionModel.request(this, "", new ModelCallBack<Void>() {
            @Override
            public void onResponse(Void data) {
              presenter.startSplashAdvert(key, binding.splashContainer, new ModelCallBack<Void>() {
                @Override
                public void onResponse(Void data) {
                }

                @Override
                public void onFail(ModelException e) {
                  launch(false);
                }
              });
            }

            @Override
            public void onFail(ModelException e) {
              launch(true);
            }
          }, pair.second);
        }
      } else {
        launch(false);
      }
    }
  }

  /**
   * true goes on at once; false waits SPLASH_DELAY_MILLIS (1000 ms) before opening MainActivity.
   * The upgrade check starts on every path.
   */
  private void launch(boolean isImmeditely) {
    if (UserModel.currentUser(this) == null) {
      go(LoginActivity.class);
      UpgradeService.start(this, SplashActivity.class.getName(), "USER");
      finish();
    } else {
      if (isImmeditely) {
        go(MainActivity.class);
        UpgradeService.start(this, SplashActivity.class.getName(), "USER");
        finish();
      } else {
        mHandler.postDelayed(() -> {
          go(MainActivity.class);
          UpgradeService.start(this, SplashActivity.class.getName(), "USER");
          finish();
        }, SPLASH_DELAY_MILLIS);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.release();
    }
    // Removes a pending delayed launch so it cannot start MainActivity after the splash is
    // destroyed.
    mHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back and Home are swallowed so the splash cannot be left before it finishes.
    if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

}
