/*
 * Shows a payment page that arrives as HTML in the "payUrl" extra, then asks the server how the
 * order ended. Reaching the payment callback address or a blank page, or pressing back, calls
 * checkOrderStatus. After a 3-second delay that method queries the order by orderId and posts a
 * PayResultEvent over EventBus, with success only when the trade status is 1 or 2, then closes the
 * screen. One Handler holds the pending query; it is cleared when the progress dialog is cancelled
 * and on destroy. A logout closes the screen.
 */
package com.wellebex.pay.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.R;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.base.annotation.InjectView;
import com.wellebex.base.util.WebViewSSLHandlerUtil;
import com.wellebex.core.util.Handler_String;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.listener.IUserStatusListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.pay.event.PayResultEvent;
import com.wellebex.pay.request.PayRequestManager;
import com.wellebex.pay.response.PayOrderStatusRes;
import com.wellebex.ui.materialdialogs.MaterialDialog;
import com.wellebex.ui.materialdialogs.Theme;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 支付界面 - 跳转到第三方页面
 */
public class PayWebViewActivity extends WellebexBaseActivity implements IUserStatusListener {
    /**
     * Treated as a finish signal in shouldOverrideUrlLoading and loaded to blank the page once the
     * callback is reached.
     */
    private static final String KEY_WORD_ABOUT_BLANK = "about:blank";

    @InjectView
    private WebView payWebview;
    /**
     * Markup passed to loadData rather than a URL to navigate to.
     */
    private String htmlData;

    private String orderTrade;
    /**
     * 0 when the intent lacks the extra.
     */
    private Long orderId;
    /**
     * Created on the UI thread, so the delayed query runs there; at most one query is pending at a
     * time.
     */
    private Handler mHandler = new Handler();


    @Override
    protected int getLayoutId() {
        return R.layout.wellebex_activity_pay_web;
    }

    @Override
    protected boolean isTransparentMode() {
        return false;
    }

    @Override
    protected void initLayout() {
        // Registered so onUserLogout can close the screen; onDestroy unregisters.
        WellebexUserManager.getInstance().register(this);

        if (getBundleData()) {
            initWebSetting();
            try {
                // A load exception is dropped, leaving an empty WebView.
                payWebview.loadData(htmlData, "text/html; charset=UTF-8", "UTF-8");
            } catch (Exception e) {
            }
        }
    }

    /**
     * bundle数据获取
     */
    private boolean getBundleData() {
        Intent intent = getIntent();

        if (intent != null) {
            htmlData = intent.getStringExtra("payUrl");
            orderTrade = intent.getStringExtra("payTrade");
            orderId = intent.getLongExtra("payOrderId", 0l);
        }

        // Only the page content is required; the trade and order id may be missing.
        return htmlData != null;
    }


    /**
     * 设置web的显示配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(11)
    private void initWebSetting() {
        WebSettings webSetting = payWebview.getSettings();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// if html code is too big or too small so you must change the size
        webSetting.setUseWideViewPort(true);// 支持内容重新布局
        webSetting.setLoadWithOverviewMode(true);// 加载HTML文档的整个显示大小
        webSetting.setJavaScriptEnabled(true);// 支持JS调用
        webSetting.setGeolocationEnabled(true);//获取地理位置
        webSetting.setSavePassword(false);//不保存密码

        //支持内部储存存取
        webSetting.setDomStorageEnabled(true);

        //去除不安全的Interface - 防止某些webview漏洞利用
        if (Build.VERSION.SDK_INT >= 11) {
            payWebview.removeJavascriptInterface("searchBoxJavaBridge_");
            payWebview.removeJavascriptInterface("accessibilityTraversal");
            payWebview.removeJavascriptInterface("accessibility");
        }

        payWebview.requestFocus();
        // Navigation is kept inside this WebView so each URL passes the callback check below.
        payWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            /**
             * 所有跳转都在当前WebView中处理
             */
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL loads nothing, but true is still returned so the WebView does not
                // load it either.
                if (!Handler_String.isEmpty(url)) {
                    //回调地址或空白页时查询订单状态
                    if (url.contains("http://www.pay-callback.example/") || url.contains(KEY_WORD_ABOUT_BLANK)) {
                        checkOrderStatus();
                        view.loadUrl(KEY_WORD_ABOUT_BLANK);
                    } else {
                        view.loadUrl(url);
                    }
                }

                // Returning true means each navigation happens only through the loadUrl calls
                // above.
                return true;
            }

            /**
             * SSL错误时取消加载, 并提示用户证书的问题
             */
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // A finishing activity cannot show a dialog, so the load is cancelled silently.
                if (!isFinishing()) {
                    int errMsg = WebViewSSLHandlerUtil.getSSLErrorMsg(error.getPrimaryError());
                    // errMsg is a string resource id; 0 means no message is mapped, and the load
                    // is cancelled without a dialog.
                    if (errMsg != 0) {
                        // 不安全或非认证链接，提示后取消加载
                        new MaterialDialog.Builder(PayWebViewActivity.this)
                                .theme(Theme.LIGHT)
                                .cancelable(false)
                                .content(errMsg)
                                .positiveText(R.string.wellebex_pay_webview_ssl_dialog_positive_text)
                                .negativeText(R.string.wellebex_pay_webview_ssl_dialog_negative_text)
                                .positiveColor(getResources().getColor(R.color.wellebex_pay_webview_ssl_dialog_positive_color))
                                .negativeColor(getResources().getColor(R.color.wellebex_pay_webview_ssl_dialog_negative_color))
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        // Both buttons cancel, so the dialog only informs the user
                                        // and never lets the page continue.
                                        handler.cancel();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        handler.cancel();
                                    }
                                }).show();
                    } else {
                        handler.cancel();
                    }
                } else {
                    handler.cancel();
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never navigates the WebView or closes the screen directly; it starts the status
        // check, and the screen closes when the server answers.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            checkOrderStatus();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 关闭之前，再次检查下订单
     */
    private void checkOrderStatus() {
        showProgressDialog(this);
        // Clearing first means repeated triggers, such as pressing back twice, leave one query,
        // and the 3000 ms delay restarts from the last trigger.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PayRequestManager.getOrderPayStatusRes(PayWebViewActivity.this, WellebexServerManager.getWellebexHosDigital(),
                        orderId, new IHttpRequestListener<PayOrderStatusRes>() {
                            @Override
                            public void onSuccess(PayOrderStatusRes data, List<PayOrderStatusRes> dataList, String html) {
                                cancelProgressDialog();

                                // A status of 1 or 2 posts success; null data, a null status or
                                // any other value such as 0 posts failure.
                                if (data != null && data.getTradeStatus() != null &&
                                        (data.getTradeStatus().intValue() == 1 || data.getTradeStatus().intValue() == 2)) {
                                    EventBus.getDefault().post(new PayResultEvent(orderTrade, true));
                                } else {
                                    EventBus.getDefault().post(new PayResultEvent(orderTrade, false));
                                }

                                // The screen closes after either result, so the caller learns the
                                // outcome only through the event.
                                finish();
                            }

                            @Override
                            public void onFail(String kind, String errMsg) {
                                // On failure the screen stays open, and the user can press back to
                                // query again.
                                cancelProgressDialog();
                            }
                        });
            }
        }, 3000);
    }

    @Override
    protected void dialogCancelEvent(Context context) {
        // Cancelling the progress dialog drops the pending query, so nothing posts or finishes.
        mHandler.removeCallbacksAndMessages(null);
        super.dialogCancelEvent(context);
    }

    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserLogout() {
        // A logout closes the payment screen at once.
        finish();
    }

    @Override
    protected void onDestroy() {
        WellebexUserManager.getInstance().unRegister(this);
        // The pending query is removed before the Handler is dropped, so no delayed callback runs
        // against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        // The WebView is stopped and emptied before destroy releases it.
        payWebview.stopLoading();
        payWebview.removeAllViews();
        payWebview.destroy();

        super.onDestroy();
    }
}
