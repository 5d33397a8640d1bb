/*
 * Entry screen where the user picks the ID card or the foreign verification path. Its static
 * helpers build the AuthParameter for a login-user or member flow and open this screen with it.
 * Each path moves the parameter forward through next and closes this screen.
 */
package com.jalrivik.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalrivik.activity.databinding.AuthTypeActivityBinding;
import com.ixtaro.etcommon.domain.bean.AuthParameter;
import com.ixtaro.etcommon.domain.model.EventNotify;
import com.ixtaro.lib.uilib.AbstractActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthTypeActivity extends AbstractAuth {
    AuthTypeActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=AuthTypeActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        EventBus.getDefault().register(this);
        initViewEvent();
    }

    private void initViewEvent(){
        // Closing right after next keeps this screen out of the back stack once a path is chosen.
        binding.tvChina.setOnClickListener(view -> {
            next(AuthStartActivity.class);
            finish();
        });
        binding.tvForeign.setOnClickListener(view -> {
            next(AuthForeignActivity.class);
            finish();
        });
    }

    /**
     * Starts from any Context; CLEAR_TOP with SINGLE_TOP reuses an existing instance of this
     * screen above which activities are cleared, instead of stacking a new one.
     */
    public static void loginUserAuth(final Context context, final String action) {
        final AuthParameter parameter = AuthParameter.loginUserAuth(action);
        Bundle bundle=new Bundle();
        bundle.putSerializable("parameter",parameter);
        Intent intent=new Intent(context,AuthTypeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The member flow also carries the member's phone and nickname, which later screens use when
     * binding a room and saving user info.
     */
    public static void memberAuth(final AbstractActivity activity, final String action,final String phone,final String nick) {
        final AuthParameter parameter = AuthParameter.memberAuth(action);
        parameter.phone=phone;
        parameter.nick=nick;
        Bundle bundle=new Bundle();
        bundle.putSerializable("parameter",parameter);
        activity.go(AuthTypeActivity.class,bundle);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(Bundle bundle){
        // Listens for the AuthStartActivity finish tag, which AuthOkActivity sends, so this screen
        // also closes once verification succeeds.
        if (EventNotify.isFinish(AuthStartActivity.class,bundle)){
            finish();
        }
    }
}
