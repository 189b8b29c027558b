/*
 * LitePal model: each saved instance is one row with the searched text and the time it was stored;
 * LitePalSupport supplies save and delete.
 */
package com.vallanex.clouddownload.model;

import org.litepal.crud.LitePalSupport;

/**
 * One searched word (LitePal table), newest first by timestamp.
 */
public class SearchHistoryBean extends LitePalSupport {
    private String name;
    private long timestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
