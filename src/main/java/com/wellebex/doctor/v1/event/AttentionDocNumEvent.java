/*
 * Carries a doctor's new follower count; DocDetailActivity posts it after a follow request
 * succeeds.
 */
package com.wellebex.doctor.v1.event;

/**
 * 医生的关注人数变化(关注或取消关注后)
 */
public class AttentionDocNumEvent {
    private final int focusedNum;

    public AttentionDocNumEvent(int focusedNum) {
        this.focusedNum = focusedNum;
    }

    public int getFocusedNum() {
        return focusedNum;
    }
}
