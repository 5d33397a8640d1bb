package com.jalrivik.activity.set;

import android.os.Bundle;
import android.view.View;

import com.jalrivik.activity.BaseActivity;
import com.jalrivik.activity.databinding.SetMsgActivityBinding;
import com.jalrivik.domain.bean.AdvertCfg;
import com.jalrivik.domain.model.AdvertModel;

/**
 * Open-door feedback settings: the voice and vibration switches are stored in the AdvertCfg that
 * the open-door screens read before each opening.
 */
public class SetMsgActivity extends BaseActivity {
    SetMsgActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SetMsgActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.topBar.getCentreView().setText("消息设置");
        // Nothing in the app stores these two settings, so their switches are not offered.
        binding.imgGetmsg.setVisibility(View.GONE);
        binding.imgOpen.setVisibility(View.GONE);

        // cfg only sets the initial switch states; each change reads the config again.
        AdvertCfg cfg = AdvertModel.currentAdvertCfg(mContext);
        binding.imgVoice.setText("开门提示音");
        // The state is set before the listener is attached, so loading the screen does not write
        // the config.
        binding.imgVoice.setChecked(cfg.isVoice());
        binding.imgVoice.setOnCheckedChangeListener((button, checked) -> {
            // Read again so a config refreshed meanwhile (e.g. advert switches) is not overwritten.
            AdvertCfg current = AdvertModel.currentAdvertCfg(mContext);
            current.isVoice(checked);
            AdvertModel.currentAdvertCfg(mContext, current);
        });
        binding.imgVibration.setText("开门振动");
        binding.imgVibration.setChecked(cfg.isVibrator());
        binding.imgVibration.setOnCheckedChangeListener((button, checked) -> {
            // Re-read on each change, like the voice switch, so the other fields of the config are
            // kept.
            AdvertCfg current = AdvertModel.currentAdvertCfg(mContext);
            current.isVibrator(checked);
            AdvertModel.currentAdvertCfg(mContext, current);
        });
    }
}
