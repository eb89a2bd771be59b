/*
 * Scroll queries and notices that a child page exchanges with its host layout.
 */
package com.wellebex.ui.layout;

/**
 * 可滚动的子页面: 外层布局据此决定由谁处理滑动
 */
public interface IFragmentScrollListener {
    boolean isScrollTop();

    void canChildScrollUp(boolean can);

    void canChildScrollDown(boolean can);
}
