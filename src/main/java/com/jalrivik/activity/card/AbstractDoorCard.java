/*
 * Abstract base for door-card screens; its onCreate only calls through to BaseActivity.
 */
package com.jalrivik.activity.card;

import android.os.Bundle;

import com.ixtaro.etcommon.activity.BaseActivity;

/**
 * 门牌卡公共代码
 */
public abstract class AbstractDoorCard extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
