package com.vallanex.download.parser.app.entity;

/**
 * A media format by its name, the file extension: "m3u8", "mp4", "flv" and so on.
 */
public class VideoFormat {
    private String name;

    public VideoFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
