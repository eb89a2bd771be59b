/*
 * Stand-in for WeChat's pay callback screen (WXPayEntryActivity's parent, which would hand the WeChat
 * SDK's pay result on): no WeChat SDK is served here and the app pays through the pay server's web
 * page, so this screen handles no callback and closes as soon as it opens.
 */
package com.wellebex.pay.v1.activity;

import android.app.Activity;
import android.os.Bundle;

public class WXPayBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing inside onCreate closes the screen before it draws, so nothing is ever shown.
        finish();
    }
}
