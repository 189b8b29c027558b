/*
 * A plain bean with setters for every field, so Gson and the sniffer can fill it in field by
 * field; only videoFormat has a default value.
 */
package com.vallanex.download.parser.app.entity;

/**
 * A media resource found by the sniffer (or parsed from JSON with Gson): its URL, format, size in
 * bytes, duration in seconds (m3u8) and the page it was found on.
 */
public class VideoInfo {
    private String url;
    private String fileName;
    /**
     * Starts as an empty format, so a resource with an unknown format still has a name to compare
     * against ("").
     */
    private VideoFormat videoFormat = new VideoFormat("");
    private long size;
    private double duration;
    private String sourcePageUrl;
    private String sourcePageTitle;
    private String tsFrag;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public VideoFormat getVideoFormat() {
        // JSON can still set the field to null; the getter then hands back a new empty format each
        // time without storing it, so callers never get null.
        return videoFormat == null ? new VideoFormat("") : videoFormat;
    }

    public void setVideoFormat(VideoFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getSourcePageUrl() {
        return sourcePageUrl;
    }

    public void setSourcePageUrl(String sourcePageUrl) {
        this.sourcePageUrl = sourcePageUrl;
    }

    public String getSourcePageTitle() {
        return sourcePageTitle;
    }

    public void setSourcePageTitle(String sourcePageTitle) {
        this.sourcePageTitle = sourcePageTitle;
    }

    public String getTsFrag() {
        return tsFrag;
    }

    public void setTsFrag(String tsFrag) {
        this.tsFrag = tsFrag;
    }
}
