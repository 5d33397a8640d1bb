package com.jalrivik.activity.set;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrivik.activity.BaseActivity;
import com.jalrivik.activity.databinding.ActivitySetServerBinding;
import com.ixtaro.etcommon.domain.bean.RegionBean;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.etcommon.domain.http.RetrofitUtil;
import com.ixtaro.etcommon.domain.model.ServerModel;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * Points the app at another server: the URL is typed, taken from the release/test shortcuts or
 * picked from the server's address list, and saved through RetrofitUtil.reset.
 */
public class SetServerActivity extends BaseActivity {
    /**
     * Set in onCreate before any listener can fire.
     */
    ActivitySetServerBinding binding;
    /**
     * Name and URL of the server picked from the list; the name is saved only with that URL.
     */
    String serverName, serverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySetServerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.topBar.getCentreView().setText("设置服务器");
        binding.topBar.getRightView().setText("服务器列表");
        binding.topBar.getRightView().setVisibility(View.VISIBLE);
        binding.topBar.getRightView().setOnClickListener(v -> serverList());

        binding.tvServer.setText(RetrofitUtil.getCurrentUrl());
        binding.tvReleaseUrl.setText(RetrofitUtil.RELEASE_URL);
        binding.tvReleaseUrl.setOnClickListener(v -> setUrl(null, RetrofitUtil.RELEASE_URL));
        binding.tvTestUrl.setText(RetrofitUtil.TEST_URL);
        binding.tvTestUrl.setOnClickListener(v -> setUrl(null, RetrofitUtil.TEST_URL));
        binding.tvSave.setText("保存");
        binding.tvSave.setOnClickListener(v -> save());
    }

    /**
     * The release and test shortcuts pass a null name, so a name picked from the list earlier is
     * dropped.
     */
    private void setUrl(String name, String url) {
        binding.tvServer.setText(url);
        serverName = name;
        serverUrl = url;
    }

    private void serverList() {
        ServerModel.serverList(new DataCallBack<List<RegionBean>>(mContext) {
            @Override
            public void onResponse(List<RegionBean> list) {
                super.onResponse(list);
                // A null or empty answer shows a toast and no dialog.
                if (list == null || list.isEmpty()) {
                    toast("没有可选的服务器");
                    return;
                }
                String[] names = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    // Each entry shows the name and the URL on two lines. The tapped index is used
                    // on the same list.
                    names[i] = list.get(i).name + "\n" + list.get(i).url;
                }
                new AlertDialog.Builder(SetServerActivity.this)
                        .setTitle("选择服务器")
                        .setItems(names, (dialog, which) -> {
                            RegionBean bean = list.get(which);
                            setUrl(bean.name, bean.url);
                        })
                        .show();
            }
        });
    }

    private void save() {
        // The trimmed text is kept apart from url, because the slash added below must not break
        // the match with the picked URL.
        String typed = binding.tvServer.getText().toString().trim();
        String url = typed;
        if (TextUtils.isEmpty(url)) {
            toast("请输入服务器地址");
            return;
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        // Retrofit only accepts an http(s) base URL, so anything else is refused before saving.
        if (HttpUrl.parse(url) == null) {
            toast("服务器地址格式不正确");
            return;
        }
        // The picked name is kept only while the field still holds that server's URL.
        String name = typed.equals(serverUrl) ? serverName : null;
        // An empty or dropped name saves the URL alone.
        boolean ok = TextUtils.isEmpty(name) ? RetrofitUtil.reset(url) : RetrofitUtil.reset(name, url);
        if (ok) {
            toast("保存成功");
            // RESULT_OK tells the caller that a new server was saved.
            setResult(RESULT_OK);
            finish();
        } else {
            toast("保存失败");
        }
    }
}
