/*
 * Sends health-wiki requests to the REST server: followed-article count and pages, article detail,
 * follow, unfollow and status, module articles, the module list and keyword search. Follow,
 * unfollow and status share the private postArticle helper. The paged calls start from the
 * inherited page helper.
 */
package com.wellebex.netbus.v1.request;

import android.content.Context;

import com.wellebex.abs.param.BaseJSONObject;
import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexServerManager;
import com.wellebex.netbus.v1.request.base.BaseRequestManager;
import com.wellebex.netbus.v1.response.wiki.WikiArticleDetailRes;
import com.wellebex.netbus.v1.response.wiki.WikiArticleListRes;
import com.wellebex.netbus.v1.response.wiki.WikiMoudleDetailRes;
import com.wellebex.netbus.v1.response.wiki.WikiMyArticleNumRes;
import com.wellebex.netbus.v1.response.wiki.WikiMyArticlePageListRes;
import com.wellebex.netbus.v1.response.wiki.WikiSearchPageArticleRes;

/**
 * 健康百科请求
 */
public class WikiRequestManager extends BaseRequestManager {

    /**
     * 登录用户收藏的文章数量
     */
    public static void getFollowWikiNumRes(Context context, IHttpRequestListener<WikiMyArticleNumRes> listener) {
        // The count needs no parameters, so the body is null.
        post(WellebexServerManager.getWellebexRestServer() + "wiki/follow/num", null, WikiMyArticleNumRes.class, listener);
    }

    /**
     * 登录用户收藏的文章, 一页(pageOff从1起)
     */
    public static void getMyWikiListRes(Context context, int pageOff, int numPerPage, IHttpRequestListener<WikiMyArticlePageListRes> listener) {
        // The body is only the paging object; pageOff starts at 1, so the first page is pageOff 1.
        post(WellebexServerManager.getWellebexRestServer() + "wiki/follow/list", page(pageOff, numPerPage), WikiMyArticlePageListRes.class, listener);
    }

    /**
     * 文章详情
     */
    public static void getWikiArticleDetailRes(Context context, long boardId, long articleId, IHttpRequestListener<WikiArticleDetailRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("boardId", boardId);
        // The article id is sent under the key "knlId". The follow calls use the same key, so the
        // server sees one name for article ids.
        param.put("knlId", articleId);
        post(WellebexServerManager.getWellebexRestServer() + "wiki/article/detail", param, WikiArticleDetailRes.class, listener);
    }

    /**
     * 收藏文章
     */
    public static void getFollowArticleRes(Context context, long articleId, IHttpRequestListener<Boolean> listener) {
        // Follow and unfollow differ only in path; both reply Boolean.
        postArticle("wiki/follow", articleId, listener);
    }

    /**
     * 取消收藏
     */
    public static void getUnFollowArticleRes(Context context, long articleId, IHttpRequestListener<Boolean> listener) {
        postArticle("wiki/unfollow", articleId, listener);
    }

    /**
     * 是否已收藏: 服务器答true或false
     */
    public static void checkArticleFavStatusRes(Context context, long articleId, IHttpRequestListener<Boolean> listener) {
        // Reuses the follow helper. Here the Boolean answer is the status itself, true when the
        // article is followed.
        postArticle("wiki/follow/status", articleId, listener);
    }

    /**
     * Builds a body holding only knlId and posts it to the given path. Any article-level call that
     * needs more keys cannot use this helper as is.
     */
    private static void postArticle(String path, long articleId, IHttpRequestListener<Boolean> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("knlId", articleId);
        post(WellebexServerManager.getWellebexRestServer() + path, param, Boolean.class, listener);
    }

    /**
     * 模块的文章, 一页(pageOff从1起); classifyId为null时不按分类筛选
     */
    public static void getWikiArticleListRes(Context context, long moduleId, long boardId, Long classifyId, int pageOff, int numPerPage,
                                             IHttpRequestListener<WikiArticleListRes> listener) {
        // Paging keys come first, then the module, board and optional classify filters are added.
        BaseJSONObject param = page(pageOff, numPerPage);
        param.put("moduleId", moduleId);
        param.put("boardId", boardId);
        // classifyId is a boxed Long; a null is put as null, the no-classify-filter case.
        param.put("classifyId", classifyId);
        post(WellebexServerManager.getWellebexRestServer() + "wiki/article/list", param, WikiArticleListRes.class, listener);
    }

    /**
     * 百科模块列表
     */
    public static void getWikiMoudleListRes(Context context, IHttpRequestListener<WikiMoudleDetailRes> listener) {
        post(WellebexServerManager.getWellebexRestServer() + "wiki/module/list", null, WikiMoudleDetailRes.class, listener);
    }

    /**
     * 按关键字搜索文章, 按板块分组, 每组前numPerPage篇; boardId不为null时只搜该板块
     */
    public static void getWikiSearchRes(Context context, String keyWord, Long boardId, int numPerPage,
                                        IHttpRequestListener<WikiSearchPageArticleRes> listener) {
        BaseJSONObject param = new BaseJSONObject();
        param.put("keyWord", keyWord);
        // A null boardId is put as is, which widens the search to all boards.
        param.put("boardId", boardId);
        // numPerPage caps each board's group, not the whole result. For example 3 with two
        // matching boards allows up to six articles.
        param.put("numPerPage", numPerPage);
        post(WellebexServerManager.getWellebexRestServer() + "wiki/search", param, WikiSearchPageArticleRes.class, listener);
    }
}
