package com.wellebex.hospitalcloud.sd.yanzhourm.wxapi;

import com.wellebex.pay.v1.activity.WXPayBaseActivity;

/**
 * 
 * 文件描述:微信支付回调
 * 
 */
public class WXPayEntryActivity extends WXPayBaseActivity {
}
