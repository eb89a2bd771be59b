/*
 * Holds one tab position; DocDetailActivity posts it with 0 once its fragments are added.
 */
package com.wellebex.doctor.v1.event;

/**
 * 医生(科室)页面的某个标签页显示, 该页开始加载
 */
public class DocExtrTabInitEvent {
    private final int position;

    public DocExtrTabInitEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
