package com.hj.app.combest.chat.utils.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 图片裁剪框
 */
public class CropImageView extends AppCompatImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    /**
     * The two-argument constructor is the one used when inflating from XML.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
