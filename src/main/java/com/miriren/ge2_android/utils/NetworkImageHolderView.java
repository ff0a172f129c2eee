/*
 * Banner page holder: createView builds the one center-cropped ImageView this holder keeps, and
 * UpdateUI then loads each page's URL into it with Glide.
 */
package com.miriren.ge2_android.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miriren.ge2_android.R;

/**
 * One banner page: an image loaded from the page's address (the banners pass full URLs).
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Shows the placeholder until the image arrives; DiskCacheStrategy.ALL caches both the
        // source and the resized image on disk.
        Glide.with(context).load(data).placeholder(R.mipmap.activity_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }
}
