/*
 * Shows a message from the "message" extra with only the cancel button visible. Closing by cancel
 * or by back stores the close time and a showing flag of false in GreatDataHelper.
 */
package com.ixtaro.etcommon.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixtaro.etcommon.GreatDataHelper;
import com.ixtaro.etcommon.databinding.ActivitySystemDlgBinding;

public class SystemDlgActivity extends Activity {

    ActivitySystemDlgBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySystemDlgBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        String content = getIntent().getStringExtra("message");
        // With no message, the layout's own text stays.
        if (!TextUtils.isEmpty(content)) {
            binding.tvContent.setText(content);
        }
        // Only the cancel button is left, so both ways of closing go through the code that saves
        // the two values.
        binding.btnOk.setVisibility(View.GONE);
        binding.btnCancel.setOnClickListener(v -> {
            GreatDataHelper.getInstance().saveData("SystemDlgActivity_showAt", System.currentTimeMillis());
            GreatDataHelper.getInstance().saveData("SystemDlgActivity_showing", false);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Writes the same two values as the cancel button, so both ways out leave the same record.
        GreatDataHelper.getInstance().saveData("SystemDlgActivity_showAt", System.currentTimeMillis());
        GreatDataHelper.getInstance().saveData("SystemDlgActivity_showing", false);
    }
}
