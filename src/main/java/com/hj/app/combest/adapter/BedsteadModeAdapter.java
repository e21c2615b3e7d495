/*
 * Shows bedstead modes as a name and an icon. Each item supplies its own selected and unselected
 * image resources, and its selected flag picks both the image and the text color. The two colors
 * are resolved once in the constructor.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.bean.BedsteadModeItem;

import java.util.List;

public class BedsteadModeAdapter extends SimpleAdapter<BedsteadModeItem> {

    private static final int layoutResId = R.layout.item_bedstead_mode;

    private int selectColor;
    private int unSelectColor;

    public BedsteadModeAdapter(Activity activity, List<BedsteadModeItem> data) {
        super(activity, layoutResId, data);
        selectColor = activity.getResources().getColor(R.color.color_199ED8);
        unSelectColor = activity.getResources().getColor(R.color.color_5B5B5B);
    }

    @Override
    protected void convert(BaseViewHolder helper, BedsteadModeItem item) {
        helper.getTextView(R.id.tv_mode_name).setText(item.getModeName());
        // Color and image are set for both states on every bind, so a recycled row does not keep
        // the previous item's look.
        helper.getTextView(R.id.tv_mode_name).setTextColor(item.isSelected() ? selectColor : unSelectColor);
        helper.getImageView(R.id.iv_mode).setImageResource(item.isSelected() ? item.getSelectImg() : item.getUnSelectImg());
    }
}
