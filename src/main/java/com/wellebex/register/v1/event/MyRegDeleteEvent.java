package com.wellebex.register.v1.event;

/**
 * 挂号记录已删除, 我的挂号列表立即重新加载
 */
public class MyRegDeleteEvent {
}
