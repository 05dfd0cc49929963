package com.im.base;

/**
 * Event handler of a module: it decodes the bytes and hands the event to the module's watchers.
 */
public abstract class ImEventHandler implements EventHandler {
    private final ImModuleBase module;

    public ImEventHandler(ImModuleBase module) {
        this.module = module;
    }

    public void sendEvnt(ImEvent event) {
        module.sendEvnt(event);
    }
}
