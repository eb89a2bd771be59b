/*
 * Carries one integer type that describes a change to an article's favourite state.
 */
package com.wellebex.wiki.v1.event;

/**
 * 文章收藏变化: 1 收藏, 2 取消收藏
 */
public class FavArticleUpdateEvent {
    private final int type;

    public FavArticleUpdateEvent(int type) {
        this.type = type;
    }
}
