/*
 * Shows a guide page whose submit button returns RESULT_OK with an empty intent and closes.
 * DoorFaceActivity.changeFace treats that result as success.
 */
package com.jalrivik.activity.face;

import android.content.Intent;
import android.os.Bundle;

import com.jalrivik.activity.R;
import com.ixtaro.etcommon.activity.BaseActivity;

public class FaceChangeGuideActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facechange_guide);
        findViewById(R.id.tvSubmit)
                .setOnClickListener(view -> {
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
    }
}
