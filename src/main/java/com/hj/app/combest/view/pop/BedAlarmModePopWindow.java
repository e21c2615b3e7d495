/*
 * A full-screen popup lists the alarm repeat modes with the current one highlighted; tapping a row
 * reports that mode's value and closes the list. The Builder supplies the context, the listener
 * and the current type, and the private constructor runs initView, which inflates the layout and
 * calls initPickerViews to make one bean per entry of REPEAT_VALUES. There is no confirm button: a
 * row tap starts the slide-down dismissal and calls the listener straight away. Tapping the root
 * cancels, and the dismissing flag makes onClick ignore root taps while the slide-down runs.
 */
package com.hj.app.combest.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.BedAlarmModeAdapter;
import com.hj.app.combest.adapter.base.BaseAdapter;
import com.hj.app.combest.biz.device.bean.BedAlarmModeBean;
import com.hj.app.combest.device.mattress.MattressLabels;

import java.util.ArrayList;
import java.util.List;

import app.util.RepeatUtils;

public class BedAlarmModePopWindow extends PopupWindow implements View.OnClickListener, MattressLabels {
    private Context mContext;
    private View contentView;
    private View pickerContainerV;
    private boolean dismissing;
    private RecyclerView recyclerView;
    /**
     * One bean per entry of REPEAT_VALUES, in that order; a row's position maps directly back to
     * its bean.
     */
    private List<BedAlarmModeBean> alarmModeBeans = new ArrayList<>();
    private OnModePickedListener mListener;
    /**
     * The current mode, taken from the Builder; it is 0 if setType was never called, and then a
     * row is highlighted only if some entry of REPEAT_VALUES equals 0.
     */
    private int selectType;

    private void initPickerViews() {
        for (int i = 0; i < RepeatUtils.REPEAT_VALUES.length; i++) {
            BedAlarmModeBean bean = new BedAlarmModeBean();
            // REPEAT_DESCRIPTIONS is read in step with REPEAT_VALUES, so it must be at least as
            // long.
            bean.setRepeatName(RepeatUtils.REPEAT_DESCRIPTIONS[i]);
            bean.setRepeatType(RepeatUtils.REPEAT_VALUES[i]);
            // Every entry equal to selectType is marked; when none match, no row is highlighted.
            bean.setSelected(RepeatUtils.REPEAT_VALUES[i] == selectType);
            alarmModeBeans.add(bean);
        }
        BaseAdapter adapter = new BedAlarmModeAdapter(mContext, alarmModeBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Dismissal starts before the listener is called, and the callback runs at once, while the
        // window is still sliding out.
        adapter.setOnItemClickListener((view, position) -> {
            dismissPopWin();
            if (null != mListener) {
                mListener.onModePickCompleted(alarmModeBeans.get(position).getRepeatType());
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_alarm_mode, null);
        pickerContainerV = contentView.findViewById(R.id.container_picker);
        recyclerView = contentView.findViewById(R.id.recyclerView);

        initPickerViews();

        // A tap on the root outside the list closes the window without reporting a mode.
        contentView.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);
        // Full-screen size lets the root catch taps anywhere around the picker.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismissPopWin() {
        // The container slides down by its own height over 400 ms, speeding up, and dismiss is
        // called only once it has finished.
        TranslateAnimation trans = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // While this is true, onClick ignores taps on the root.
                dismissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing;
            }
        });
        pickerContainerV.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {
        if (dismissing) {
            return;
        }
        // The root is the only view that has this listener, so this is the only case to handle.
        if (v == contentView) {
            dismissPopWin();
        }
    }

    /**
     * A null activity does nothing. Otherwise the window is shown at the bottom of the decor view,
     * and the picker slides up from one container height below in 400 ms.
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {

            TranslateAnimation trans = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);

            showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    /**
     * Fields are set before initView because initPickerViews reads selectType and mContext.
     */
    private BedAlarmModePopWindow(Builder builder) {
        this.mContext = builder.context;
        this.mListener = builder.listener;
        this.selectType = builder.type;
        initView();
    }

    public static class Builder {
        private Context context;
        private OnModePickedListener listener;
        private int type;

        public Builder(Context context, OnModePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The value is compared by equality against REPEAT_VALUES to choose the highlighted row.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public BedAlarmModePopWindow build() {
            return new BedAlarmModePopWindow(this);
        }
    }

    /**
     * type is the REPEAT_VALUES entry of the tapped row.
     */
    public interface OnModePickedListener {
        void onModePickCompleted(int type);
    }
}
