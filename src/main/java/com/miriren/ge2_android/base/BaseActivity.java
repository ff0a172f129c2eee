package com.miriren.ge2_android.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the app's screens. The screens call nothing of it beyond the AppCompatActivity
 * API, and several declare their own initData/initEvent/initView (some private), so it declares no
 * such methods.
 */
public class BaseActivity extends AppCompatActivity {
}
