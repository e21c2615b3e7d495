/*
 * Shows a three-page image walkthrough in a ViewPager with a circle indicator, and leaves for
 * MainActivity when the start button is tapped. initData builds one full-size ImageView per
 * drawable in pics, and both the pager adapter and the indicator are sized from that list, so
 * initData must run before initViews. A page-change listener swaps the indicator for the start
 * button on the last page. The back key is ignored, so that button is the only way forward.
 */
package com.hj.app.combest.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hj.app.combest.R;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

/**
 * 欢迎界面
 */
public class GuideActivity extends Activity implements View.OnClickListener {
    /**
     * Array order is page order. Adding a drawable adds a page and an indicator circle, and moves
     * the start button to the new last page.
     */
    private int[] pics = new int[]{R.drawable.newfeature1, R.drawable.newfeature2,
            R.drawable.newfeature3}; // 此页面的图片
    private ViewPager viewPager;
    private Button btn_experience;
    private ArrayList<ImageView> images;
    private MagicIndicator magicIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initData();
        initViews();
    }

    private void initData() {
        images = new ArrayList<>();
        ImageView imageView;
        // Each ImageView is created once here and reused by the adapter, so swiping never builds
        // new page views.
        for (int pic : pics) {
            imageView = new ImageView(this);
            imageView.setImageResource(pic);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            images.add(imageView);
        }
    }

    private void initIndicator() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CircleNavigator circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(images.size());
        circleNavigator.setCircleColor(Color.BLACK);
        // Tapping circle index jumps the pager to that page. The lambda reads viewPager only when
        // a circle is clicked, so the field just has to be set by then.
        circleNavigator.setCircleClickListener(index -> viewPager.setCurrentItem(index));
        magicIndicator.setNavigator(circleNavigator);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three images the last index is 2. Selecting page 2 shows the button and
                // hides the circles, and any other page does the reverse. This runs only on
                // selection changes, so on page 0 the layout's own initial visibility applies.
                if (position == images.size() - 1) {
                    btn_experience.setVisibility(View.VISIBLE);
                    magicIndicator.setVisibility(View.GONE);
                } else {
                    btn_experience.setVisibility(View.GONE);
                    magicIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        // The button is looked up before initViewPager, because the page listener registered there
        // toggles it.
        btn_experience = (Button) findViewById(R.id.btn_start_experience);
        btn_experience.setOnClickListener(this);

        initViewPager();
        initIndicator();
        // bind needs both the indicator and the pager, so it follows both init calls. It keeps the
        // circles in step with swiping.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_experience:
                startActivity(new Intent(this, MainActivity.class));
                // finish removes the guide, so pressing back in MainActivity does not return here.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Serves the prebuilt ImageViews as pages. instantiateItem adds the view for a position and
     * returns that same view as the page key, and isViewFromObject matches by identity.
     * destroyItem removes that view again, so it can be re-added when the user swipes back to it.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }
    }
}
