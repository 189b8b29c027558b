package com.vallanex.clouddownload.common;

import android.widget.ImageView;

/**
 * A video URL and the view its thumbnail goes into, handed to SonVideoFragment's thumbnail task.
 */
public class ImageParm {
    private final String url;
    private final ImageView imageView;

    public ImageParm(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
