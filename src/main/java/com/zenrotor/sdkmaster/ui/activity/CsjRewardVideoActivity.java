/*
 * 激励视频页面。广告网络（穿山甲）不在此重建：页面只显示一个占位，带上打开时的 "extra"。
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Activity whose whole content is one centred 18sp TextView built in code, with no layout file.
 */
public class CsjRewardVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextSize(18);
        // The "extra" string goes on a second line. If the intent lacks it, string concatenation
        // prints "null".
        placeholder.setText("激励视频（占位）\n" + getIntent().getStringExtra("extra"));
        setContentView(placeholder);
    }
}
