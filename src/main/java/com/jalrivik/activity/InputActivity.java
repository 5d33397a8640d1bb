/*
 * Shows a text field prefilled from the "text" extra. On submit it returns the field's contents
 * under "input" with RESULT_OK and closes.
 */
package com.jalrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrivik.activity.databinding.InputActivityBinding;
import com.ixtaro.etcommon.activity.BaseActivity;

public class InputActivity extends BaseActivity {
    InputActivityBinding binding;
    String text;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        binding = InputActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        text = getIntent().getStringExtra("text");
        // A missing or empty extra leaves the field at its layout default.
        if (!TextUtils.isEmpty(text)) binding.edtInput.setText(text);
        binding.btnSubmit.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("input", binding.edtInput.getEditableText().toString());
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
