/*
 * Shows a full-screen popup with five wheel columns for year, month, day, hour and minute, and
 * reports the chosen moment to a listener as epoch milliseconds. A Builder gathers the year range,
 * initial time, button texts, colors and text sizes. The constructor copies these settings, turns
 * the initial time into five wheel positions, then inflates and wires the views. Each wheel's
 * scroll listener writes its position field, and a year or month change rebuilds the day column so
 * its length fits that month. Confirm turns the five positions back into a Calendar; cancel,
 * confirm and taps on the backdrop all run the slide-down animation before the window is
 * dismissed.
 */
package com.hj.app.combest.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.TextView;

import com.bruce.pickerview.LoopView;
import com.hj.app.combest.R;
import com.hj.app.combest.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateAndTimePickerPopWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Lower end of the year wheel when the Builder is not given minYear.
	 */
	private static final int DEFAULT_MIN_YEAR = 1970;
	
	private View contentView;
	/*
	选择时间布局
	 */
	private View pickerContainerV;
	/**
	 * Set while the slide-down animation runs; onClick ignores every click then, so a second tap
	 * cannot restart the animation or fire the listener again.
	 */
	private boolean dismissing;
	private Button cancelBtn;
	private Button confirmBtn;
	
	private OnTimePickedListener mListener;

	private TextView tv_desc;
	private LoopView yearLoopView;
	private LoopView monthLoopView;
	private LoopView dayLoopView;
	private LoopView hourLoopView;
	private LoopView minuteLoopView;
	
	/**
	 * Display strings for each wheel; a list index equals the matching position field below.
	 */
	private List<String> yearList = new ArrayList<>();
	private List<String> monthList = new ArrayList<>();
	private List<String> dayList = new ArrayList<>();
	private List<String> hourList = new ArrayList<>();
	private List<String> minuteList = new ArrayList<>();
	
	/**
	 * Zero-based wheel indices that hold the picked value: year is an offset from minYear, month
	 * follows Calendar.MONTH (0 = January), day is the day of month minus one, and hour and minute
	 * are their own values.
	 */
	private int yearPosition;
	private int monthPosition;
	private int dayPosition;
	private int hourPosition;
	private int minutePosition;
	
	// RGB 颜色
    private int colorCancel;
    private int colorConfirm;

    /**
     * Both ends are inclusive; build() rejects a minYear greater than maxYear.
     */
    private int minYear, maxYear;//滚轮显示的年份范围
    private String textCancel, textConfirm;
    
    private String desc;

	private Context mContext;
	private int btnTextSize, viewTextSize;//显示文字大小

	public DateAndTimePickerPopWindow(Builder builder) {
        // minYear must be assigned before setSelectedTime, which subtracts it to get yearPosition.
        this.minYear = builder.minYear;
        this.maxYear = builder.maxYear;
        this.textCancel = builder.textCancel;
        this.textConfirm = builder.textConfirm;
        this.mContext = builder.context;
        this.mListener = builder.listener;

        this.colorCancel = builder.colorCancel;
        this.colorConfirm = builder.colorConfirm;
        this.btnTextSize = builder.btnTextSize;
        this.viewTextSize = builder.viewTextSize;
        this.desc = builder.desc;

        // Positions are filled before initView because initView hands them to the wheels as their
        // initial selections.
        setSelectedTime(builder.timeChoose);
        initView();
	}
	
	/**
	 * 将时间的个位数显示成00, 01...09
	 */
	public static String format2LenStr(int num) {
		// Pads only values below 10, so 5 gives "05" while 12 and 2024 pass through unchanged.
		return (num < 10) ? "0" + num : String.valueOf(num);
	}

	/**
	 * Rebuilds the day wheel for the currently selected year and month, keeping the chosen day
	 * when that day still exists.
	 */
	private void initDayPickerView(){
		Calendar calendar = Calendar.getInstance();
		// A fresh list replaces the old one, so days from the previous month do not pile up.
		dayList = new ArrayList<>();
		// The day-of-month is moved to the 1st before the month is set, so a shorter target
		// month does not roll into the next month and getActualMaximum measures the right one.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, minYear + yearPosition);
		calendar.set(Calendar.MONTH, monthPosition);
		// Example: year 2024 with monthPosition 1 (February) gives 29, so the entries run from
		// "01" to "29".
		int dayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dayNum; i++) {
			dayList.add(format2LenStr(i + 1));
		}
		// Clamps to the last day when the new month is shorter: dayPosition 30 (the 31st) becomes
		// 29 (the 30th) after switching to April.
		if (dayPosition > dayList.size() - 1) {
			dayPosition = dayList.size() - 1;
		}
		Log.e("position", "dayPosition = " + dayPosition);
		dayLoopView.setDataList(dayList);
		dayLoopView.setInitPosition(dayPosition);
	}

	private void initPickerViews() {
		// Inclusive range: 1970 to 2024 gives 55 entries, and index i shows year minYear + i.
		int yearNum = maxYear - minYear + 1;
		for (int i = 0; i < yearNum; i++) {
            yearList.add(format2LenStr(minYear + i));
        }
		// Fixed ranges: months 01-12 sit at positions 0-11, hours at 00-23 and minutes at 00-59,
		// so a position equals the Calendar value for month, hour and minute.
		for (int i = 0; i < 12; i++) {
            monthList.add(format2LenStr(i + 1));
        }
		for (int i = 0; i < 24; i++) {
            hourList.add(format2LenStr(i));
        }
		for (int i = 0; i < 60; i++) {
            minuteList.add(format2LenStr(i));
        }
		Log.e("position", "yearPosition = " + yearPosition);
		// The lists are appended to, not replaced; only initView calls this method, once per
		// instance.
		yearLoopView.setDataList(yearList);
		yearLoopView.setInitPosition(yearPosition);
		Log.e("position", "monthPosition = " + monthPosition);
		monthLoopView.setDataList(monthList);
		monthLoopView.setInitPosition(monthPosition);
		Log.e("position", "hourPosition = " + hourPosition);
		hourLoopView.setDataList(hourList);
		hourLoopView.setInitPosition(hourPosition);
		Log.e("position", "minutePosition = " + minutePosition);
		minuteLoopView.setDataList(minuteList);
		minuteLoopView.setInitPosition(minutePosition);
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_time_picker, null);
		cancelBtn = contentView.findViewById(R.id.btn_cancel);
		cancelBtn.setTextColor(colorCancel);
		cancelBtn.setTextSize(btnTextSize);
		confirmBtn = contentView.findViewById(R.id.btn_confirm);
		confirmBtn.setTextColor(colorConfirm);
		confirmBtn.setTextSize(btnTextSize);
		tv_desc = contentView.findViewById(R.id.tv_desc);
		tv_desc.setText(TextUtils.isEmpty(desc) ? "" : desc);

		yearLoopView = contentView.findViewById(R.id.picker_year);
		yearLoopView.setTextSize(viewTextSize);
		monthLoopView = contentView.findViewById(R.id.picker_month);
		monthLoopView.setTextSize(viewTextSize);
		dayLoopView = contentView.findViewById(R.id.picker_day);
		dayLoopView.setTextSize(viewTextSize);
		hourLoopView = contentView.findViewById(R.id.picker_hour);
		hourLoopView.setTextSize(viewTextSize);
		minuteLoopView = contentView.findViewById(R.id.picker_minute);
		minuteLoopView.setTextSize(viewTextSize);
		pickerContainerV = contentView.findViewById(R.id.container_picker);

		// The year wheel stops at its first and last year, while the other columns wrap, e.g. the
		// minute wheel scrolls from 59 on to 00.
		yearLoopView.setCanLoop(false);
		monthLoopView.setCanLoop(true);
		dayLoopView.setCanLoop(true);
		hourLoopView.setCanLoop(true);
		minuteLoopView.setCanLoop(true);

		// A year or month change can alter the month length, so both rebuild the day wheel; the
		// day, hour and minute wheels only record their index.
		yearLoopView.setLoopListener(index -> {
			yearPosition = index;
			initDayPickerView();
		});
		monthLoopView.setLoopListener(index -> {
			monthPosition = index;
			initDayPickerView();
		});
		dayLoopView.setLoopListener(index -> {
			dayPosition = index;
		});
		hourLoopView.setLoopListener(index -> {
			hourPosition = index;
		});
		minuteLoopView.setLoopListener(index -> {
			minutePosition = index;
		});

		// The day wheel is built last because it depends on yearPosition and monthPosition already
		// being in place.
		initPickerViews();
		initDayPickerView();
		
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		// The root fills the whole screen, so a click on it is a tap outside the picker and is
		// handled like cancel.
		contentView.setOnClickListener(this);

		if (!TextUtils.isEmpty(textConfirm)) {
			confirmBtn.setText(textConfirm);
		}
		if (!TextUtils.isEmpty(textCancel)) {
			cancelBtn.setText(textCancel);
		}
		
		//设置popwindow属性
		this.setTouchable(true);
		// The full-screen size makes the root act as the backdrop whose clicks onClick handles.
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.FadeInPopWin);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void dismissPopWin() {
		// Slides the picker container down by its own height (Y from 0 to 1 of itself) over 400
		// ms; the window is dismissed only when the animation ends, so the slide stays visible.
		TranslateAnimation trans = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		trans.setDuration(400);
		trans.setInterpolator(new AccelerateInterpolator());
		trans.setAnimationListener(new Animation.AnimationListener() {
			
			@Override  
            public void onAnimationStart(Animation animation) {
                dismissing = true;
            }  
  
            @Override  
            public void onAnimationRepeat(Animation animation) {  
            		
            }  
  
            @Override  
            public void onAnimationEnd(Animation animation) {
            		// Cleared before dismiss so that showing the same instance again accepts
            		// clicks.
            		dismissing = false;
                dismiss();
            }
		});
		pickerContainerV.startAnimation(trans);
	}
	
	@Override
	public void onClick(View v) {
		if(dismissing) return;
		if (v == contentView || v == cancelBtn) {
			dismissPopWin();
		} else if (v == confirmBtn) {
			if (mListener != null) {
				int hour = (hourPosition);
				int minute = (minutePosition);
				Calendar calC = Calendar.getInstance(Locale.CHINA);
				// Rebuilds the moment from the positions: with minYear 1970, positions 54, 2, 14,
				// 9 and 30 give 2024-03-15 09:30:00, with the month kept zero-based as Calendar
				// expects and one added to the day.
				calC.set(minYear + yearPosition, monthPosition, dayPosition + 1, hour, minute);
				calC.set(Calendar.SECOND, 00);
				Log.e("time", "选择时间 = " + DateUtils.formatDateTime(calC.getTimeInMillis()));
				// The listener runs before the slide-down starts; confirm still dismisses when no
				// listener was given.
				mListener.onTimePickCompleted(calC.getTimeInMillis());
			}
			dismissPopWin();
		}
	}
	
	/**
	 * Collects optional settings with defaults; context and listener come in through the
	 * constructor, and build() checks the year range.
	 */
	public static class Builder {
		private int minYear = DEFAULT_MIN_YEAR;//滚轮显示的年份范围
		/**
		 * Evaluated when the Builder is created, so the default upper end is the year at that
		 * moment.
		 */
		private int maxYear = Calendar.getInstance().get(Calendar.YEAR);//滚轮显示的年份范围
		/**
		 * The initial selection defaults to the moment the Builder is made.
		 */
		private long timeChoose = new Date().getTime();
		private String textCancel = ("取消");
		private String textConfirm = ("确定");
		private String desc;
		// RGB 颜色
		private int colorCancel = Color.parseColor("#999999");
		private int colorConfirm = Color.parseColor("#009900");
		private int btnTextSize = 16;// 显示文字大小
		private int viewTextSize = 25;// 显示文字大小

		private Context context;
		private OnTimePickedListener listener;

		public Builder(Context context, OnTimePickedListener listener) {
			this.context = context;
			this.listener = listener;
		}

		/**
		 * 设置可滚动的最小年份，默认1970年
		 */
		public Builder minYear(int val) {
			minYear = val;
			return this;
		}

		/**
		 * 设置可滚动的最大年份，默认当前年
		 */
		public Builder maxYear(int val) {
			maxYear = val;
			return this;
		}

		/**
		 * 默认选中的时间
		 */
		public Builder timeChoose(long time) {
			timeChoose = time;
			return this;
		}

		public Builder textCancel(String textCancel) {
			this.textCancel = textCancel;
			return this;
		}

		public Builder textConfirm(String textConfirm) {
			this.textConfirm = textConfirm;
			return this;
		}

		/**
		 * @param val int 颜色值
		 * @return 设置取消按钮文字颜色
		 */
		public Builder colorCancel(int val) {
			colorCancel = val;
			return this;
		}

		/**
		 * @param val int 颜色值
		 * @return 设置确定按钮文字颜色
		 */
		public Builder colorConfirm(int val) {
			colorConfirm = val;
			return this;
		}

		/**
		 * 设置按钮字体大小
		 *
		 * @param val 字体dp
		 */
		public Builder btnTextSize(int val) {
			btnTextSize = val;
			return this;
		}

		/**
		 * 设置View字体大小
		 *
		 * @param val 字体dp
		 */
		public Builder viewTextSize(int val) {
			viewTextSize = val;
			return this;
		}

		public Builder desc(String desc) {
			this.desc = desc;
			return this;
		}

		public DateAndTimePickerPopWindow build() {
			// With minYear above maxYear, the year count in initPickerViews is zero or negative
			// and the year wheel would be empty.
			if (minYear > maxYear) {
				throw new IllegalArgumentException();
			}
			return new DateAndTimePickerPopWindow(this);
		}
	}

	public interface OnTimePickedListener {
		void onTimePickCompleted(long time);
	}

	/**
	 * Converts epoch milliseconds into the five wheel positions; for example, 2024-03-15 09:30
	 * with minYear 1970 gives 54, 2, 14, 9 and 30. The year must lie within minYear..maxYear for
	 * yearPosition to index the year list, and only the fields are set here.
	 */
	public void setSelectedTime(long time) {
		Log.e("time", "SelectedTime = " + DateUtils.formatDateTime(time));
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(time);
		yearPosition = calendar.get(Calendar.YEAR) - minYear;
		monthPosition = calendar.get(Calendar.MONTH);
		dayPosition = calendar.get(Calendar.DATE) - 1;
		hourPosition = calendar.get(Calendar.HOUR_OF_DAY);
		minutePosition = calendar.get(Calendar.MINUTE);
		Log.e("position", "yearPosition = " + yearPosition);
		Log.e("position", "monthPosition = " + monthPosition);
		Log.e("position", "dayPosition = " + dayPosition);
		Log.e("position", "hourPosition = " + hourPosition);
		Log.e("position", "minutePosition = " + minutePosition);
	}

	/**
	 * Shows the popup anchored at the bottom of the activity's decor view, then slides the picker
	 * container up from one own-height below over 400 ms; a null activity shows nothing.
	 */
	public void showPopWin(Activity activity) {
		if (null != activity) {
			TranslateAnimation trans = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);
			showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			trans.setDuration(400);
			trans.setInterpolator(new AccelerateDecelerateInterpolator());
			pickerContainerV.startAnimation(trans);
		}
	}
}
