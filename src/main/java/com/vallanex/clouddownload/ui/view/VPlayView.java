/*
 * Subclasses VideoView only to expose its inherited mUrl field through getUrl. The three
 * constructors forward to the superclass.
 */
package com.vallanex.clouddownload.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * DKPlayer VideoView that also tells which url it was given.
 */
public class VPlayView extends VideoView {

    public VPlayView(Context context) {
        super(context);
    }

    public VPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getUrl() {
        // Reads the superclass field directly, so it reflects its value at call time.
        return mUrl;
    }
}
