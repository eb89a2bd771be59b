/*
 * Activity that finishes inside onCreate, so launching it shows nothing and reads nothing from its
 * intent.
 */
package com.wellebex.umeng.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信分享的回调界面. 本应用不带微信SDK(无处可得), 分享交给系统的分享面板,
 * 所以此界面不处理任何回调, 打开即关闭.
 */
public class WXShareBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
