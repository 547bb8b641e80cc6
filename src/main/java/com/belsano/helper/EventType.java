/*
 * Each ad event carries a lowercase wire name, for example reward for REWARD.
 */
package com.belsano.helper;

/**
 * 广告上报的事件
 */
public enum EventType {
    SHOW("show"), CLICK("click"), REWARD("reward");

    private final String eventType;

    EventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }
}
