package com.vallanex.download.parser.app.event;

/**
 * Asks for a toast with this message.
 */
public class ShowToastMessageEvent {
    private final String message;

    public ShowToastMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
