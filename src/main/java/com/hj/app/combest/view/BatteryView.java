/*
 * An ImageView showing a battery drawable whose clipped layer is sized to a charge percentage
 * passed to setBattery.
 */
package com.hj.app.combest.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;

@SuppressLint("AppCompatCustomView")
public class BatteryView extends ImageView {

    private Context mContext;
    private ClipDrawable clipDrawable;

    public BatteryView(Context context) {
        super(context);
        init(context);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setImageResource(R.drawable.battery);
        LayerDrawable layerDrawable = (LayerDrawable) getDrawable();
        // The battery resource has to be a LayerDrawable with a ClipDrawable layer under this id,
        // or the casts fail.
        clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(R.id.clip_drawable);
    }

    public void setBattery(int battery) {
        clipDrawable.setLevel(calculateLevel(battery));
    }

    /**
     * Maps a percentage to a ClipDrawable level out of 10000. At density 2 the sizes are 16, 212
     * and 258 px, so 50% gives 16 + 106 = 122 px and 122 × 10000 / 258 = 4728. Because of the 8 dp
     * minimum, 0% still shows a sliver at level 620.
     */
    private int calculateLevel(int battery){
        int minClipSize = dip2px(mContext, 8);
        int levelClipSize = dip2px(mContext, 106);
        int maxClipSize = dip2px(mContext, 129);
        int realSize = minClipSize + levelClipSize * battery / 100;
        return realSize * 10000 / maxClipSize;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }

}
