/*
 * Row callbacks that add a queue reminder, with the people-ahead count, or remove it.
 */
package com.wellebex.queue.v1.listener;

/**
 * 排队行的提醒操作: 添加(附前面人数)或取消
 */
public interface IQueueStatusChangeListener {
    void addQueue(String shId, String seqId, int beforeTeamNum);

    void delQueue(String shId, String seqId);
}
