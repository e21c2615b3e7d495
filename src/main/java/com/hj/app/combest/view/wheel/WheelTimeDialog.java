/*
 * Shows a bottom-sheet dialog with one wheel over a list of time strings and writes the confirmed
 * entry into a TextView. showTimeDialog inflates the layout, builds and shows the Dialog, wires
 * the wheel and buttons to this object, and then fills the wheel in setUpData. onChanged keeps the
 * latest scrolled entry, and the complete button applies it. The caller's type value is passed
 * back unchanged with the parsed integer, so one listener can serve several time fields.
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

import java.util.List;

/**
 * 时间选择滚轮dialog
 */
public class WheelTimeDialog implements View.OnClickListener, OnWheelChangedListener {

	private static final int DEFAULT_ITEM_COUNT = 7;
	private static final int DEFAULT_TEXT_SIZE = 30;

	private Dialog dialog;
	private Activity activity;

	private WheelView mViewTime;

	private String selectTime;
	private DateWheelAdapter<String> adapter;

	private List<String> mTimeData;
	private TextView textView;
	/**
	 * Opaque tag that is only stored and echoed to OnTimeConfirmListener.setTime, letting the
	 * receiver tell which field was edited.
	 */
	private int type;
	/**
	 * Start index for the wheel, read only inside setUpData; a new value takes effect on the next
	 * showTimeDialog.
	 */
	private int originalPosition;

	private OnTimeConfirmListener onTimeConfirmListener;

	public WheelTimeDialog(Activity activity, TextView textView, int type, int originalPosition, List<String> timeData) {
		this.activity = activity;
		this.textView = textView;
		this.type = type;
		this.originalPosition = originalPosition;
		mTimeData = timeData;
	}

	private void setUpData() {
		// The adapter is assigned before setCurrentItem so that onChanged, which calls
		// adapter.setSelectPosition, never meets a null adapter.
		adapter = new DateWheelAdapter<>(activity, mTimeData);
		adapter.setTextSize(DEFAULT_TEXT_SIZE);
		adapter.setSelectColor(0xFF00FF00);
        mViewTime.setViewAdapter(adapter);
		mViewTime.setCurrentItem(originalPosition);
		mViewTime.setVisibleItems(DEFAULT_ITEM_COUNT);
	}

	/**
	 * 取消
	 */
	public void dismiss() {
		if (isShowing())
			dialog.dismiss();
	}

	/**
	 * 是否是显示
	 */
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Keeps the text at the new index; the adapter also receives the index so it can highlight
		// that row.
		selectTime = mTimeData.get(newValue);
		adapter.setSelectPosition(newValue);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_cancel:
				dismiss();
				break;
			case R.id.tv_complete:
				dismiss();

				//mViewTime.getCurrentItem() 会根据滚动情况反回当前滚动到哪一个位置
				if (selectTime == null)
					selectTime = mTimeData.get(mViewTime.getCurrentItem());
				// The TextView is updated whether or not a listener is registered.
				textView.setText(selectTime);
				if (onTimeConfirmListener != null)
					onTimeConfirmListener.setTime(type, Integer.parseInt(selectTime));

				break;
		}
	}

	/**
	 * 设置选择时间监听器
	 */
	public WheelTimeDialog setOnTimeConfirmListener(OnTimeConfirmListener onTimeConfirmListener) {
		this.onTimeConfirmListener = onTimeConfirmListener;
		return this;
	}

	/**
	 * 设置滚轮滚动的开始位置
	 */
	public void setOriginalPosition(int originalPosition) {
		this.originalPosition = originalPosition;
	}

	/**
	 * 显示时间滚轮
	 */
	public void showTimeDialog() {
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_time_wheel, null);
		// Reset on every show so that, without any scrolling, confirming falls back to the wheel's
		// current item instead of a value from an earlier session.
		selectTime = null;

		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		// Offsetting by the display height, with full width and wrapped height, places the sheet
		// along the bottom edge.
		layoutParams.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		View decorView = window.getDecorView();
		decorView.setPadding(0, 0, 0, 0);

		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		mViewTime = view.findViewById(R.id.id_time);
		// Registered before setUpData, so the initial positioning may already report through
		// onChanged.
		mViewTime.addChangingListener(this);
		TextView tv_cancel = view.findViewById(R.id.tv_cancel);
		TextView tv_complete = view.findViewById(R.id.tv_complete);
		tv_cancel.setOnClickListener(this);
		tv_complete.setOnClickListener(this);

		setUpData();
	}

	public interface OnTimeConfirmListener {
		void setTime(int type, int selectTime);
	}
}
