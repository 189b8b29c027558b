package com.vallanex.download.model;

/**
 * The app server's answer: success flag, code, message and the payload as JSON text.
 */
public class Result {
    private boolean success;
    private int code;
    private String message;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
