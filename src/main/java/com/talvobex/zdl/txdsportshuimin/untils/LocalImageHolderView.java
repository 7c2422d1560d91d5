/*
 * Supplies banner pages for the ConvenientBanner library. createView builds one center-cropped
 * ImageView for each page, and UpdateUI then has Glide load that page's image address into it.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * Banner page holder: one ImageView per advert image address.
 */
public class LocalImageHolderView implements Holder<String> {
    /**
     * Set by createView and read by UpdateUI, so UpdateUI has to follow createView on the same
     * holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(imageView);
    }
}
