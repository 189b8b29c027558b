package com.vallanex.download.model;

/**
 * An EventBus message by number; 1101: the list of finished downloads changed.
 */
public class EventBusMessage {
    private final int what;

    public EventBusMessage(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
