/*
 * Adapts the banner slider's image-loading hook to Picasso, so each banner URL is fetched
 * asynchronously into its ImageView.
 */
package com.galtalor;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

/**
 * Image loader for the home banner slider, done with Picasso.
 */
public class BannerSliderHelper implements ImageLoadingService {

    public BannerSliderHelper(Context context) {
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        // Picasso shows placeHolder until the download finishes and errorDrawable if it fails.
        Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }
}
