package com.vallanex.download.model;

/**
 * The fields sent with every app server request (as JSON, encrypted): time in milliseconds, the
 * device key, the app version and the channel.
 */
public class ReqParams {
    private long time;
    private String key;
    private String version;
    private String channel;

    public ReqParams(long time, String key, String version, String channel) {
        this.time = time;
        this.key = key;
        this.version = version;
        this.channel = channel;
    }
}
