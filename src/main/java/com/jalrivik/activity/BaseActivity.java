package com.jalrivik.activity;

/**
 * App-side base screen: everything comes from the shared etcommon BaseActivity.
 */
public abstract class BaseActivity extends com.ixtaro.etcommon.activity.BaseActivity {
}
