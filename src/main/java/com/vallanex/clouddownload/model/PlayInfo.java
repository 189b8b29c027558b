/*
 * xUtils entity that pairs one video URL with its saved playback position, one row per saved
 * entry.
 */
package com.vallanex.clouddownload.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Saved playback position of one video url (xUtils table, see DBPlayHelper).
 */
@Table(name = "PlayInfo")
public class PlayInfo {

    /**
     * Generated by the database on insert (autoGen), so callers need not assign it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "url")
    private String url;

    @Column(name = "progress")
    private long progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
