/*
 * A plain xUtils row: each field maps to the column named in its annotation, and the getters and
 * setters only read and write those fields.
 */
package com.vallanex.download.db.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Per page key, the separate video and audio addresses of one stream (xUtils, DB "cdDB").
 */
@Table(name = "YoutubeInfo")
public class YoutubeInfo {
    /**
     * Primary key filled in by the database on insert (autoGen), so a new object holds 0 here; the
     * class has no setter for it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "key")
    private String key;
    @Column(name = "videoUrl")
    private String videoUrl;
    @Column(name = "voiceUrl")
    private String voiceUrl;
    @Column(name = "videoType")
    private String videoType;
    /**
     * Kept as a long so sizes above 2 GB fit; it reads 0 when never set.
     */
    @Column(name = "videoSize")
    private long videoSize;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }
}
