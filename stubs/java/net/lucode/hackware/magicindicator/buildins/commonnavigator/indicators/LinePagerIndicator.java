/* Stand-in for MagicIndicator's LinePagerIndicator (see abs/IPagerNavigator.java): a line under the current title. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is as wide as the title's text; by default it spans the whole title. */
    public static final int MODE_WRAP_CONTENT = 1;
    /**
     * Private in this stub, unlike MagicIndicator, where it is public beside MODE_EXACTLY.
     */
    private static final int MODE_MATCH_EDGE = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final List<View> titles = new ArrayList<>();
    private final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private int[] colors = {Color.BLACK};
    private float roundRadius;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** One colour per page, used in turn; a single colour serves every page. */
    public void setColors(int... colors) {
        if (colors.length > 0) this.colors = colors;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    public void onTitlesLaidOut(List<View> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    private float left(View title) {
        return (title.getLeft() + title.getRight()) / 2f - lineWidth(title) / 2f;
    }

    private float lineWidth(View title) {
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            return Math.min(text.getPaint().measureText(text.getText().toString()), title.getWidth());
        }
        return title.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty() || position >= titles.size()) return;
        View current = titles.get(position);
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        float left = left(current) + (left(next) - left(current)) * positionOffset;
        float width = lineWidth(current) + (lineWidth(next) - lineWidth(current)) * positionOffset;
        line.set(left, getHeight() - lineHeight, left + width, getHeight());
        // Each page takes one colour, with no blend while scrolling, unlike MagicIndicator, which
        // blends the current and next page's colours by positionOffset.
        paint.setColor(colors[position % colors.length]);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
