/*
 * Base for the authentication screens, which pass one AuthParameter between themselves under the
 * "parameter" extra. onCreate reads that extra, and both next overloads write the current object
 * back before navigating. onResume closes the screen with a toast when the parameter is absent, or
 * when its memberId or action is empty. Subclasses must call super.onCreate before they use
 * parameter.
 */
package com.jalrivik.activity.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixtaro.etcommon.activity.BaseActivity;
import com.ixtaro.etcommon.domain.bean.AuthParameter;

public abstract class AbstractAuth extends BaseActivity {
    protected AuthParameter parameter;

    public void next(Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("parameter", parameter);
        go(cls, bundle);
    }

    /**
     * The caller's bundle is changed in place; any "parameter" entry already in it is overwritten.
     */
    public void next(Class<?> cls, Bundle bundle) {
        bundle.putSerializable("parameter", parameter);
        go(cls, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            parameter = (AuthParameter) bundle.getSerializable("parameter");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringBuilder builder = new StringBuilder();
        // The messages are appended with no separator, so when both memberId and action are empty
        // the toast shows both texts run together.
        if (parameter == null) {
            builder.append("认证参数为空");
        } else {
            if (TextUtils.isEmpty(parameter.memberId)) {
                builder.append("参数memberId为空");
            }
            if (TextUtils.isEmpty(parameter.action)) {
                builder.append("参数action为空");
            }
        }
        // The check runs on every resume, not only the first, so a parameter that becomes invalid
        // later also closes the screen.
        if (!TextUtils.isEmpty(builder.toString())) {
            Toast.makeText(this, builder.toString(), Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
