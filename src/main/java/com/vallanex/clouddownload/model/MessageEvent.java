package com.vallanex.clouddownload.model;

/**
 * EventBus event: a message name and its payload.
 */
public class MessageEvent {
    private String message;
    private Object obj;

    public MessageEvent(String message, Object obj) {
        this.message = message;
        this.obj = obj;
    }

    public String getMessage() {
        return message;
    }

    public Object getObj() {
        return obj;
    }
}
