/*
 * Loads a URL from the extras in an in-app WebView, under a top bar titled and coloured by client
 * type. If the layout cannot be inflated, the URL is passed to BaseUserModel.viewUrl and the
 * activity closes. Link clicks stay in the WebView, and downloads are handed to another app
 * through a view intent.
 */
package com.ixtaro.etcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.databinding.WebviewActivityBinding;
import com.ixtaro.etcommon.domain.model.BaseUserModel;

public class WebViewActivity extends BaseActivity {

    private String url;

    WebviewActivityBinding binding;
    String clientType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            // Defaults to "USER" when the key is absent. With no extras, both url and clientType
            // stay null.
            clientType = bundle.getString("clientType", "USER");
        }

        try {
            binding = WebviewActivityBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
        } catch (Exception | Error e) {
            BaseUserModel.viewUrl(WebViewActivity.this, url);
            finish();
            return;
        }
        if (WebViewActivity.this.isUserClient()) {
            binding.topBar.getCentreView().setText("小石开门");
            binding.topBar.setBackgroundResource(R.color.color_primary);
            binding.topBar.getBackView().setImageResource(R.mipmap.ic_back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.white));
        } else {
            binding.topBar.getCentreView().setText("小石管家");
            binding.topBar.setBackgroundResource(R.color.mgr_topBar);
            binding.topBar.getBackView().setImageResource(R.mipmap.back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.mgr_topBarTitle));
        }
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {

        binding.wv.setWebViewClient(new WebViewClient() {

            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of leaving it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前WebView内打开链接
                view.loadUrl(url);
                return true;
            }
        });

        binding.wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //处理下载请求
                Uri uri = Uri.parse(url);
                // Downloads are not handled in the WebView; the URL is given to whatever app
                // handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        binding.wv.loadUrl(url);

        WebSettings settings = binding.wv.getSettings();
        //设置是否可以访问本地文件
        settings.setAllowFileAccess(true);
        //设置webview是否支持js
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置应用缓存是否可用
        settings.setAppCacheEnabled(true);
        //设置是否存储DOM缓存
        settings.setDomStorageEnabled(true);
        //设置支持缩放按钮
        settings.setDisplayZoomControls(true);
        //是否允许通过Javascript打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUserAgentString(settings.getUserAgentString());
    }

    /**
     * Builds the url and clientType extras that onCreate reads. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start this screen, and FLAG_ACTIVITY_CLEAR_TOP removes activities above
     * an existing instance in the task.
     */
    public static void start(Context mContext, String url, String clientType) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("clientType", clientType);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    /**
     * Any client type other than exactly "USER", including null, gets the manager title and
     * colours.
     */
    boolean isUserClient() {
        return "USER".equals(clientType);
    }
}
