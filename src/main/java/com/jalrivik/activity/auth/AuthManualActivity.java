/*
 * Screen for a manual confirmation step. It shows the checking panel and waits for the user's
 * choice. Confirming calls MemberModel.manualAuth and swaps to the success panel, while declining
 * closes the screen.
 */
package com.jalrivik.activity.auth;

import android.os.Bundle;
import android.view.View;

import com.jalrivik.activity.MainActivity;
import com.jalrivik.activity.MemberActivity;
import com.jalrivik.activity.databinding.AuthManualActivityBinding;
import com.jalrivik.domain.model.MemberModel;
import com.ixtaro.etcommon.domain.http.DataCallBack;

public class AuthManualActivity extends AbstractAuth{
    AuthManualActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=AuthManualActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Without a parameter no panel is shown and no button is wired; AbstractAuth's onResume
        // then closes the screen.
        if(null!=parameter){
            binding.linChecking.setVisibility(View.VISIBLE);
            binding.btnTrue.setOnClickListener((view)->{
                // DataCallBack is given mContext; the success panel is shown only from onResponse.
                MemberModel.manualAuth(parameter.memberId, new DataCallBack<Void>(mContext){
                    @Override
                    public void onResponse(Void aVoid) {
                        super.onResponse(aVoid);
                        binding.linChecking.setVisibility(View.GONE);
                        binding.linCheckTrue.setVisibility(View.VISIBLE);
                        // The submit button is wired only after the server call succeeds. So it
                        // does nothing until then.
                        binding.btnSubmitTrue.setOnClickListener((v)->{
                            if(parameter.isMemberAuth()){
                                go(MemberActivity.class);
                            }
                            // The two checks are independent, so a parameter matching both would
                            // start both activities in turn.
                            if(parameter.isLoginUserAuth()){
                                go(MainActivity.class);
                            }
                        });
                    }
                });
            });
            binding.btnFalse.setOnClickListener((view)->{
                finish();
            });
        }
    }
}
