package com.valdano.sdk.pg.common.events;

import java.util.List;

/**
 * Event sender interface
 * Used to send events
 */
public interface EventSender extends Runnable{

    /**
     * Sends an event to the list of events to be sent
     */
    default void sendEvent(BaseEvent event) {}



    /**
     * Sends a list of events to the list of events to be sent
     */
    default void sendEvents(List<BaseEvent> events) {}


    /**
     * Pushes events to PhonePe
     * used to send events to PhonePe
     */
    default void pushEvents() {}
}
