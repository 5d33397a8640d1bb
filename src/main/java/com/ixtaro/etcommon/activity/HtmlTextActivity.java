/*
 * Fetches an HTML document over HTTP and shows it as styled text in a single TextView. The static
 * start method puts the URL and client type into the intent extras. onCreate reads them back,
 * styles the top bar for the user client or the manager client, and then sends an xUtils GET
 * request. Only a successful response changes the text view, through Html.fromHtml.
 */
package com.ixtaro.etcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.ixtaro.etcommon.R;
import com.ixtaro.etcommon.databinding.HtmlTextActivityBinding;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HtmlTextActivity extends BaseActivity {
    HtmlTextActivityBinding binding;
    private String url;

    /**
     * The value "USER" selects the user-side top bar. Any other value selects the manager-side
     * styling, including null, which is what it stays when the activity starts with no extras.
     */
    String clientType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding =HtmlTextActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            // Bundle.getString with a default also returns "USER" when the key was stored with a
            // null value, so start(context, url, null) still gives the user styling.
            clientType = bundle.getString("clientType", "USER");
        }
        if (isUserClient()) {
            binding.topBar.getCentreView().setText("门禁助手");
            binding.topBar.setBackgroundResource(R.color.color_primary);
            binding.topBar.getBackView().setImageResource(R.mipmap.ic_back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.white));
        } else {
            binding.topBar.getCentreView().setText("物业助手");
            binding.topBar.setBackgroundResource(R.color.mgr_topBar);
            binding.topBar.getBackView().setImageResource(R.mipmap.back);
            binding.topBar.getCentreView().setTextColor(getColor(R.color.mgr_topBarTitle));
        }
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                binding.tvHtml.setText(Html.fromHtml(result));
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    public static void start(Context context, String url, String clientType) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("clientType", clientType);
        Intent intent = new Intent(context, HtmlTextActivity.class);
        // If an instance is already in the task, the activities above it are cleared and that
        // instance is reused instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    boolean isUserClient() {
        // The constant comes first so that a null clientType returns false and does not throw.
        return "USER".equals(clientType);
    }
}
