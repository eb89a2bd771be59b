/*
 * Callback for a group's more action; SearchMainActivity opens the full list for sectType.
 */
package com.wellebex.search.v1.listener;

/**
 * 搜索结果某一类的"更多"
 */
public interface IGlobalSearchResultClickListener {
    void onShowMore(String sectType, String sectName);
}
