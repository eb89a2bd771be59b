/*
 * Holder for one result group, built by SearchMainActivity from a reply page. Its fields are final
 * and set only in the constructor.
 */
package com.wellebex.search.v1.entity;

import java.util.List;

/**
 * 搜索结果的一类(医生、门诊或科室): 标题、类型名、前几条结果、是否还有更多
 */
public class GlobalSearchResultEntity {
    private final String sectName;
    private final String sectType;
    private final List<?> datas;
    /**
     * Set in SearchMainActivity.addSection from total > list size, meaning the server holds more
     * rows than datas carries.
     */
    private final boolean hasMore;

    public GlobalSearchResultEntity(String sectName, String sectType, List<?> datas, boolean hasMore) {
        this.sectName = sectName;
        this.sectType = sectType;
        this.datas = datas;
        this.hasMore = hasMore;
    }

    public String getSectName() {
        return sectName;
    }

    public String getSectType() {
        return sectType;
    }

    public List<?> getDatas() {
        return datas;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
