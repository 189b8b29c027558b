/*
 * Adapts Glide to the image browser's loading interface, so each page is decoded as a bitmap,
 * fitted to its view and given placeholder and error drawables. A request listener hides the
 * page's progress view once loading either succeeds or fails.
 */
package com.vallanex.clouddownload.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.vallanex.clouddownload.R;
import com.maning.imagebrowserlibrary.ImageEngine;

public class GlideImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String imgUrl, ImageView imageView, final View progressView) {
        // The same progressView passed in is hidden on both outcomes, so a failed load never
        // leaves a spinner showing.
        Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .apply(new RequestOptions().fitCenter().error(R.drawable.iv_bad_look).placeholder(R.drawable.edit_text_bg))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        progressView.setVisibility(View.GONE);
                        // Returning false tells Glide the event is not consumed, so it still shows
                        // the error drawable in the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        progressView.setVisibility(View.GONE);
                        // Returning false lets Glide place the bitmap into the ImageView itself.
                        return false;
                    }
                })
                .into(imageView);
    }

}
