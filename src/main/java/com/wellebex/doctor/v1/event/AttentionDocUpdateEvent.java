package com.wellebex.doctor.v1.event;

/**
 * 用户关注的医生有变化(我的医生列表需要刷新)
 */
public class AttentionDocUpdateEvent {
}
