package com.wellebex.hospitalcloud.sd.yanzhourm.wxapi;

import com.wellebex.umeng.activity.WXShareBaseActivity;

/**
 * 
 * 文件描述:微信分享回调界面
 * 
 */
public class WXEntryActivity extends WXShareBaseActivity {
}
