package com.hj.app.combest.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用Glide加载网络图片
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void loadImage(ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
