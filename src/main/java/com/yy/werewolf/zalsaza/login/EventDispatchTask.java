/*
 * Wraps a call to YYSignalHandler.runEvent with a fixed byte array in a Runnable, so the event can
 * be handed to an executor or handler and processed later.
 */
package com.yy.werewolf.zalsaza.login;

final class EventDispatchTask implements Runnable {

    private final YYSignalHandler handler;
    private final byte[] bytes;

    private EventDispatchTask(YYSignalHandler handler, byte[] bytes) {
        this.handler = handler;
        this.bytes = bytes;
    }

    public static Runnable create(YYSignalHandler handler, byte[] bytes) {
        return new EventDispatchTask(handler, bytes);
    }

    @Override
    public void run() {
        handler.runEvent(bytes);
    }
}
