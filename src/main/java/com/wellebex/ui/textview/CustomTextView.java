/*
 * TextView with helpers that format text before setting it: HTML rendered in legacy mode, an ID or
 * card number masked and grouped by EncryptIdCardUtil, and a phone number with its middle digits
 * hidden.
 */
package com.wellebex.ui.textview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字控件: 另可显示HTML、打码的证件号和手机号
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 显示HTML, 图片由imageGetter取得; null视为空串 */
    public void setHtmlText(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler));
    }

    /** 显示证件号, encrypt时中间打码 */
    public void setIdCardText(String idCard, boolean encrypt) {
        setIdCardText(idCard, encrypt, false);
    }

    /** 显示证件号, encrypt时中间打码, spaced时分段 */
    public void setIdCardText(String idCard, boolean encrypt, boolean spaced) {
        setText(EncryptIdCardUtil.encryptIdCard(idCard, encrypt, spaced));
    }

    /** 显示手机号, 11位号码中间4位打码, 如 138****5678 */
    public void setPhoneText(String phone) {
        String text = phone == null ? "" : phone.trim();
        // Other lengths, including empty, are shown trimmed but unmasked. substring(7) keeps the
        // last four characters.
        if (text.length() == 11) {
            text = text.substring(0, 3) + "****" + text.substring(7);
        }
        setText(text);
    }
}
