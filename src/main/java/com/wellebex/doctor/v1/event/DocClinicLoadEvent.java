/*
 * Value object holding one loading flag, set in the constructor and never changed.
 */
package com.wellebex.doctor.v1.event;

/**
 * 排班列表开始或结束加载
 */
public class DocClinicLoadEvent {
    private final boolean loading;

    public DocClinicLoadEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
