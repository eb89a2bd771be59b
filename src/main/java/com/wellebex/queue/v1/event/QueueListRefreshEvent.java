package com.wellebex.queue.v1.event;

/**
 * 排队列表需刷新
 */
public class QueueListRefreshEvent {
}
