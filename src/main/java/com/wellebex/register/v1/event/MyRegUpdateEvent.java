package com.wellebex.register.v1.event;

/**
 * 挂号记录有变(如已取消), 我的挂号列表回到前台时重新加载
 */
public class MyRegUpdateEvent {
}
