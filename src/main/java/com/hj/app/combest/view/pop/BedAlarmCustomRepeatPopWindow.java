/*
 * A full-screen popup where the user turns weekdays on or off for a custom alarm repeat, then
 * reports the choice to a listener. The Builder collects the context, the listener and an optional
 * starting repeat string. The private constructor calls initView, which inflates the layout, wires
 * the clicks and uses initPickerViews to build one bean per weekday code, pre-selecting the codes
 * parsed from the starting string. showPopWin slides the picker container up from the bottom, and
 * dismissPopWin slides it back down, with the dismissing flag blocking clicks until the window
 * closes. Confirm joins the selected codes in weekday order into a comma-separated string and
 * passes it on with a description.
 */
package com.hj.app.combest.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.BedAlarmCustomRepeatAdapter;
import com.hj.app.combest.biz.device.bean.BedAlarmCustomRepeatBean;
import com.hj.app.combest.device.mattress.MattressLabels;

import java.util.ArrayList;
import java.util.List;

import app.util.RepeatUtils;

/**
 * <pre>
 * 自定义闹钟重复方式设置窗口
 *
 */
public class BedAlarmCustomRepeatPopWindow extends PopupWindow implements View.OnClickListener, MattressLabels {
    private Context mContext;
    private View contentView;
    private View pickerContainerV;
    private boolean dismissing;
    private RecyclerView recyclerView;
    /**
     * One bean per entry of WEEK_DAY_CODES, in that order; row clicks flip flags in place and
     * confirm reads them back, so this list is the only selection state.
     */
    private List<BedAlarmCustomRepeatBean> alarmCustomRepeatBeans = new ArrayList<>();
    /**
     * Starting repeat string from the Builder; it stays null if setCustomRepeat was never called,
     * and it is read only once, during construction.
     */
    private String customRepeat;
    private OnDayPickedListener mListener;

    /**
     * 初始化重复天数选择的内容
     */
    private void initPickerViews() {
        // The result may be null, which the check below handles by leaving every day unselected.
        List<Integer> selectedDays = RepeatUtils.parseDays(customRepeat);
        for (int i = 0; i < RepeatUtils.WEEK_DAY_CODES.length; i++) {
            BedAlarmCustomRepeatBean bean = new BedAlarmCustomRepeatBean();
            // WEEKDAY_NAMES is indexed in step with WEEK_DAY_CODES, so it must be at least as
            // long.
            bean.setRepeatName(RepeatUtils.WEEKDAY_NAMES[i]);
            bean.setRepeatType(RepeatUtils.WEEK_DAY_CODES[i]);
            bean.setSelected(selectedDays != null && selectedDays.contains(RepeatUtils.WEEK_DAY_CODES[i]));
            alarmCustomRepeatBeans.add(bean);
        }
        BedAlarmCustomRepeatAdapter adapter = new BedAlarmCustomRepeatAdapter(mContext, alarmCustomRepeatBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A tap only flips that row's flag and redraws that one row; nothing reaches the listener
        // until confirm.
        adapter.setOnItemClickListener((view, position) -> {
            alarmCustomRepeatBeans.get(position).setSelected(!alarmCustomRepeatBeans.get(position).isSelected());
            adapter.notifyItemChanged(position);
        });
    }

    @SuppressLint("InflateParams")
    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_alarm_custom_repeat, null);
        // Taps on the root view, which fills the screen around the picker, are handled in onClick
        // as a cancel.
        contentView.setOnClickListener(this);
        pickerContainerV = contentView.findViewById(R.id.container_picker);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        Button btnSave = contentView.findViewById(R.id.btn_confirm);
        btnSave.setOnClickListener(this);

        // This must come after recyclerView is looked up, because it sets the adapter and layout
        // manager on it.
        initPickerViews();

        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);
        // Width and height both match the parent, so the root covers the screen and can catch taps
        // outside the picker.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismissPopWin() {
        // Y moves from 0 to 1 of the container's own height, so it slides fully down out of view
        // in 400 ms, speeding up as it goes.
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
                // While this is true, onClick ignores taps, so a second cancel or confirm cannot
                // start another slide or report twice.
                dismissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                // The window is closed only after the slide ends; closing it earlier would cut off
                // the animation.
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
        // A tap on the root or on cancel closes the window without calling the listener.
        if (v == contentView || v.getId() == R.id.btn_cancel) {
            dismissPopWin();
        } else if (v.getId() == R.id.btn_confirm) {
            // The selected types are joined in list order; for example, if only the beans with
            // types 1 and 3 were selected, repeat becomes "1,3". With none selected it stays empty
            // and is still reported.
            StringBuilder builder = new StringBuilder();
            for (BedAlarmCustomRepeatBean bean : alarmCustomRepeatBeans) {
                if (bean.isSelected()) {
                    // An empty builder means this is the first selected code, so no comma goes in
                    // front of it.
                    if (TextUtils.isEmpty(builder.toString())) {
                        builder.append(bean.getRepeatType());
                    } else {
                        builder.append(",");
                        builder.append(bean.getRepeatType());
                    }
                }
            }
            String repeat = builder.toString();
            // The description is derived by RepeatUtils from the joined string, and the listener
            // receives both.
            String desc = RepeatUtils.describeRepeat(6, repeat);
            // The listener may be null, in which case the choice is dropped, but the window still
            // closes.
            if (mListener != null) {
                mListener.onDayPickCompleted(repeat, desc);
            }
            dismissPopWin();
        }
    }

    /**
     * A null activity does nothing. Otherwise the window is anchored at the bottom of the decor
     * view, and the picker slides up from one container height below its place in 400 ms.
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
     * Fields are set before initView because initPickerViews reads mContext and customRepeat.
     */
    private BedAlarmCustomRepeatPopWindow(Builder builder) {
        this.mContext = builder.context;
        this.mListener = builder.listener;
        this.customRepeat = builder.customRepeat;
        initView();
    }

    public static class Builder {
        private Context context;
        private OnDayPickedListener listener;
        private String customRepeat;

        /**
         * The context and listener are required up front; the starting repeat string is optional.
         */
        public Builder(Context context, OnDayPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCustomRepeat(String customRepeat) {
            this.customRepeat = customRepeat;
            return this;
        }

        public BedAlarmCustomRepeatPopWindow build() {
            return new BedAlarmCustomRepeatPopWindow(this);
        }
    }

    /**
     * repeat holds the comma-separated selected codes in weekday order, and desc is the text
     * RepeatUtils built from it.
     */
    public interface OnDayPickedListener {
        void onDayPickCompleted(String repeat, String desc);
    }
}
