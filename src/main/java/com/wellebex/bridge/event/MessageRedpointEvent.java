/*
 * Event object that records which source raised it, set once through the constructor; the source
 * enum has a single value, USERCENTER.
 */
package com.wellebex.bridge.event;

/**
 * 消息红点事件
 */
public class MessageRedpointEvent {
    /**
     * 事件来源
     */
    public enum MessagewFromSource {
        USERCENTER
    }

    private MessagewFromSource fromSource;

    public MessageRedpointEvent(MessagewFromSource fromSource) {
        this.fromSource = fromSource;
    }
}
