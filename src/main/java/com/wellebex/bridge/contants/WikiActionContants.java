/*
 * Action strings for the wiki article detail and wiki article list screens, both at version 1 and
 * built once when the enum loads.
 */
package com.wellebex.bridge.contants;

/**
 * 健康百科路由协议
 */
public enum WikiActionContants {
    ACTION_WIKI_ARTICLE_DETAIL_V1(1, "WikiArticleDetailActivity"),
    /** 一个模块的文章列表 **/
    ACTION_WIKI_ARTICLE_LIST_V1(1, "WikiArticleListActivity");

    /**
     * 子模块名称
     */
    private static final String MODULE_NAME = "wiki";
    /**
     * action路径
     */
    private String actionName;

    /**
     * With package p, ACTION_WIKI_ARTICLE_LIST_V1 gives p.wiki.v1.WikiArticleListActivity.
     */
    private WikiActionContants(int version, String activityName) {
        // 包名.模块名.v版本.activity名
        actionName = new StringBuffer(com.wellebex.core.app.Ioc.getIoc().getApplication().getPackageName()).append(".")
                .append(MODULE_NAME).append(".")
                .append("v").append(version).append(".")
                .append(activityName).toString();
    }

    /**
     * 生成的action路径
     */
    public String val() {
        return actionName;
    }
}
