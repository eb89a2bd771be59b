/*
 * Opens every link clicked in a message advert in the article screen instead of loading it in the
 * web view.
 */
package com.wellebex.message.v1.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.base.activity.WellebexBaseActivity;
import com.wellebex.bridge.contants.ArticleActionContants;

/**
 * 消息广告网页: 点击的链接在文章界面打开
 */
public class MessageAdvertWebClient extends WebViewClient {
    private final WellebexBaseActivity activity;

    public MessageAdvertWebClient(WellebexBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("articlelUrl", url);
        activity.openNewActivity(ArticleActionContants.ACTION_ARTICLE_MODULE_V1.val(), param);
        // Returning true tells the WebView the load is handled, so the advert page stays as it
        // was.
        return true;
    }
}
