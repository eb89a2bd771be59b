/*
 * Single question for an implementer: whether the unread dot should be set up.
 */
package com.wellebex.user.v1.callback;

/**
 * 是否显示未读红点
 */
public interface SimpledDotCallBack {
    boolean shouldInitDot();
}
