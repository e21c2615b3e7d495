/*
 * Shows a bottom-sheet year picker whose choices come from DateSelect.getYear() and writes the
 * confirmed year into a TextView. showYearDialog builds and shows the Dialog, wires the wheel and
 * buttons, then setUpData loads the year list and starts the wheel on its last entry. On confirm
 * the year is shown, kept for getSelectYear, and announced by posting EventType.YEAR_SELECTED on
 * the default EventBus.
 */
package com.hj.app.combest.view.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.view.wheel.adapters.DateWheelAdapter;
import com.hj.app.combest.view.wheel.util.DateSelect;

import java.util.ArrayList;

import app.common.EventType;
import org.greenrobot.eventbus.EventBus;

/**
 * 自定义的Wheel Dialog
 */
public class WheelYearDialog implements View.OnClickListener, OnWheelChangedListener {

	private Dialog dialog;
	private Activity activity;

	private WheelView mViewYear;

	/**
	 * Latest scrolled or confirmed year; it is not cleared between shows, so it keeps the last
	 * value until the wheel moves again.
	 */
	private String selectYear;
	private DateWheelAdapter<String> adapter;

	private TextView tv_year;
	private ArrayList<String> mYearData;

	private int selectColor;
	private TextView tv_cancel, tv_complete;

	public WheelYearDialog(Activity activity, TextView tv_year) {
		this.activity = activity;
		this.tv_year = tv_year;
	}

	private void initData() {
		selectColor = activity.getResources().getColor(R.color.black);
		// Reloaded and wrapped in a new adapter on every show, so each opening reflects what
		// DateSelect returns at that moment.
		mYearData = DateSelect.getYear();

		adapter = new DateWheelAdapter<>(activity, mYearData);
	}

	private void setUpData() {
		initData();
        mViewYear.setViewAdapter(adapter);
		// Starts on the last entry; with five entries the index is 4. An empty list would make
		// this index -1.
		mViewYear.setCurrentItem(mYearData.size() - 1);
		mViewYear.setVisibleItems(5);
	}

	/**
	 * Returns null until the wheel has changed or the complete button has been pressed at least
	 * once.
	 */
	public String getSelectYear() {
		return selectYear;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		selectYear = mYearData.get(newValue);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_cancel:
				dialog.dismiss();
				break;
			case R.id.tv_complete:
				dialog.dismiss();

				if (selectYear == null)
					selectYear = mYearData.get(mViewYear.getCurrentItem());
				tv_year.setText(selectYear);
				// Only the event type is posted, so subscribers read the chosen year from the
				// TextView or from getSelectYear.
				EventBus.getDefault().post(EventType.YEAR_SELECTED);
				break;
		}
	}

	public void showYearDialog() {
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_year_wheel, null);

		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		View decorView = window.getDecorView();
		decorView.setPadding(0, 0, 0, 0);

		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		mViewYear = view.findViewById(R.id.id_year);
		// Listeners are attached before setUpData, so positioning the wheel on the last year may
		// already set selectYear.
		mViewYear.addChangingListener(this);
		tv_cancel = view.findViewById(R.id.tv_cancel);
		tv_complete = view.findViewById(R.id.tv_complete);
		tv_cancel.setOnClickListener(this);
		tv_complete.setOnClickListener(this);

		setUpData();
	}
}
