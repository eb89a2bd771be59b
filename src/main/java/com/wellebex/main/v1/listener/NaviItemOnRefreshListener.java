/*
 * Two-call callback; implementers are told when a navigation refresh starts and when it ends.
 */
package com.wellebex.main.v1.listener;

/**
 * 导航刷新回调
 */
public interface NaviItemOnRefreshListener {
    void onRefreshStart();

    void onRefreshEnd();
}
