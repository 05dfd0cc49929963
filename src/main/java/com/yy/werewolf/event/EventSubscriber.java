/*
 * Callback through which an EventMessage is handed to a subscriber.
 */
package com.yy.werewolf.event;

public interface EventSubscriber {
    void onEventMainThread(EventMessage event);
}
