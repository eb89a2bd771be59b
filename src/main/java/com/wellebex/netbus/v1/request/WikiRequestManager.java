package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.wiki.WikiMyArticleNumRes;

/**
 * 健康百科请求
 */
public class WikiRequestManager extends BaseRequestManager {

    /**
     * 登录用户收藏的文章数量
     */
    public static void getFollowWikiNumRes(Context context, IHttpRequestListener<WikiMyArticleNumRes> listener) {
        post(WellebexServerManager.getWellebexRestServer() + "wiki/follow/num", null, WikiMyArticleNumRes.class, listener);
    }
}
