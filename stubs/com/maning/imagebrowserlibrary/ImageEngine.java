// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), not served by the registries: loads one image of the browser.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {
    /** Loads imgUrl into imageView; progressView is shown until the engine hides it. */
    void loadImage(Context context, String imgUrl, ImageView imageView, View progressView);
}
