/*
 * Maps a WebView SSL primary error code to a message string resource for four error kinds, and
 * returns 0 for any other code.
 */
package com.wellebex.base.util;

import android.net.http.SslError;

import com.wellebex.R;

/**
 * 网页证书错误的说明: 可由用户决定继续的错误给出说明文字, 其余(如证书无效)为0, 应直接取消
 */
public class WebViewSSLHandlerUtil {

    /** @return 说明文字的资源id, 或0 */
    public static int getSSLErrorMsg(int primaryError) {
        // Callers must test for 0 before showing text, since 0 is never a valid resource id. For
        // example, an SSL_INVALID or SSL_DATE_INVALID error falls to the default case.
        switch (primaryError) {
            case SslError.SSL_UNTRUSTED:
                return R.string.wellebex_pay_webview_ssl_untrusted;
            case SslError.SSL_EXPIRED:
                return R.string.wellebex_pay_webview_ssl_expired;
            case SslError.SSL_IDMISMATCH:
                return R.string.wellebex_pay_webview_ssl_idmismatch;
            case SslError.SSL_NOTYETVALID:
                return R.string.wellebex_pay_webview_ssl_notyetvalid;
            default:
                return 0;
        }
    }
}
