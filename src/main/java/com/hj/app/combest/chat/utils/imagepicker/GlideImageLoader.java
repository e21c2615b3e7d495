package com.hj.app.combest.chat.utils.imagepicker;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片选择器用Glide显示图片
 */
public class GlideImageLoader {

    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // override decodes at the given size instead of the full image size.
        Glide.with(activity).load(path).override(width, height).into(imageView);
    }
}
