/*
 * Shows the mattress controls as a swipeable pager with one page per mattress side. onCreate reads
 * the double-bed flag and fills controlBeanList with one or two preset beans. onCreateView builds
 * the pager and a tab indicator, and both take their page count and titles from that list. The
 * list must therefore be filled before the view is created. The power button only flips a local
 * flag and swaps its icon.
 */
package com.hj.app.combest.ui.device.mattress.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.MattressControlBean;
import com.hj.app.combest.ui.base.LazyFragment;
import com.hj.app.combest.view.titles.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ControllerFragment extends LazyFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String DOUBLE_BED = "doubleBed";
    private static final String AUTH_ID = "authId";

    /**
     * Stays false when the fragment has no arguments; in that case initData is never run and the
     * pager has zero pages.
     */
    private boolean mDoubleBed = false;

    private String mAuthId;


    private MonitorFragment.OnFragmentInteractionListener mListener;
    private MagicIndicator indicator_mattress_controller;
    private RelativeLayout rl_indicator;
    private ViewPager viewPager;
    private Context mContext;
    private ImageView iv_power_switch;
    /**
     * Only drives which icon the power button shows; nothing else in this class reads it.
     */
    private boolean powerOn = false;

    /**
     * Single source for the adapter count, the navigator count, the tab titles and the offscreen
     * limit; filled once in onCreate.
     */
    private List<MattressControlBean> controlBeanList = new ArrayList<>();

    public ControllerFragment() {
        // Required empty public constructor
    }

    /**
     * Appends preset beans with both switches off: two beans (pages 0 and 1) for a double bed, one
     * bean otherwise, each with its own gyromagnetic time, heat temperature and heat time.
     */
    private void initData() {
        if (mDoubleBed) {
            MattressControlBean leftControlBean = new MattressControlBean();
            leftControlBean.setName("左床垫");
            leftControlBean.setSwitch_gyromagnetic(false);
            leftControlBean.setSwitch_heat(false);
            leftControlBean.setGyromagnetic_time(90);
            leftControlBean.setHeat_temp(41);
            leftControlBean.setHeat_time(3);
            controlBeanList.add(leftControlBean);
            MattressControlBean rightControlBean = new MattressControlBean();
            rightControlBean.setName("右床垫");
            rightControlBean.setSwitch_gyromagnetic(false);
            rightControlBean.setSwitch_heat(false);
            rightControlBean.setGyromagnetic_time(60);
            rightControlBean.setHeat_temp(38);
            rightControlBean.setHeat_time(6);
            controlBeanList.add(rightControlBean);
        } else {
            MattressControlBean leftControlBean = new MattressControlBean();
            leftControlBean.setName("左床垫");
            leftControlBean.setSwitch_gyromagnetic(false);
            leftControlBean.setSwitch_heat(false);
            leftControlBean.setGyromagnetic_time(30);
            leftControlBean.setHeat_temp(48);
            leftControlBean.setHeat_time(5);
            controlBeanList.add(leftControlBean);
        }
    }

    /**
     * Adjust mode spreads the titles across the indicator width, and a null indicator means no
     * underline is drawn. ViewPagerHelper.bind forwards pager scroll events so the selected title
     * follows swipes, which is why viewPager must already be assigned when this runs.
     */
    private void initIndicator() {
        indicator_mattress_controller.setBackgroundResource(R.drawable.shape_bg_mattress);
        CommonNavigator mainNavigator = new CommonNavigator(mContext);
        mainNavigator.setAdjustMode(true);
        mainNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return controlBeanList.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                // The title text is the name of the bean at the same index as the page, so tab i
                // and page i always describe the same bean.
                scaleTransitionPagerTitleView.setText(controlBeanList.get(index).getName());
                scaleTransitionPagerTitleView.setTextSize(22);
                scaleTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.text_normal_gray));
                scaleTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.text_html));
                scaleTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to that page; index is the final
                        // parameter captured by this listener.
                        viewPager.setCurrentItem(index);
                    }
                });
                return scaleTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        indicator_mattress_controller.setNavigator(mainNavigator);
        ViewPagerHelper.bind(indicator_mattress_controller, viewPager);
    }

    /**
     * Creates a new instance of this fragment using the provided parameters.
     *
     * @param doubleBed whether the bed is a double bed
     * @param authId    authorization id
     * @return A new instance of fragment ControllerFragment.
     */
    public static ControllerFragment newInstance(boolean doubleBed, String authId) {
        // Arguments are stored in the Bundle rather than in fields so they survive the fragment
        // being recreated by the system.
        ControllerFragment fragment = new ControllerFragment();
        Bundle args = new Bundle();
        args.putBoolean(DOUBLE_BED, doubleBed);
        args.putString(AUTH_ID, authId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must implement MonitorFragment's listener interface; any other host makes
        // attaching throw a RuntimeException.
        if (context instanceof MonitorFragment.OnFragmentInteractionListener) {
            mListener = (MonitorFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults remain and controlBeanList stays empty.
        if (getArguments() != null) {
            mDoubleBed = getArguments().getBoolean(DOUBLE_BED);
            mAuthId = getArguments().getString(AUTH_ID);
            initData();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_controllor, container, false);
        indicator_mattress_controller = view.findViewById(R.id.indicator_mattress_controller);
        // The tab strip is shown only for a double bed, because a single bed has just one page.
        indicator_mattress_controller.setVisibility(mDoubleBed ? View.VISIBLE : View.GONE);
        iv_power_switch = view.findViewById(R.id.iv_power_switch);
        iv_power_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                powerOn = !powerOn;
                iv_power_switch.setImageResource(powerOn ? R.drawable.icon_purifier_power_on : R.drawable.icon_purifier_power_off);
            }
        });
        viewPager = view.findViewById(R.id.viewPager);
        MattressControllerAdapter adapter = new MattressControllerAdapter(getChildFragmentManager());
        // The limit equals the page count (2 for a double bed, 1 otherwise), so every page stays
        // alive and is not destroyed when it scrolls off screen.
        viewPager.setOffscreenPageLimit(controlBeanList.size());
        viewPager.setAdapter(adapter);
        initIndicator();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected void lazyLoad() {

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds the pager pages from controlBeanList through the child fragment manager.
     */
    private class MattressControllerAdapter extends FragmentPagerAdapter {

        public MattressControllerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the page on screen is moved to RESUMED; the other pages are
            // held at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return controlBeanList.size();
        }

        @NonNull
        @Override
        public Fragment getItem(final int position) {
            // FragmentPagerAdapter calls this only when the child manager holds no fragment for
            // the position yet, so each bean is handed to its page once.
            return MattressControllerFragment.newInstance(controlBeanList.get(position));
        }
    }
}
