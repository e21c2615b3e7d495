/*
 * Shows a bottom-sheet dialog with one wheel over a list of temperature strings and writes the
 * confirmed entry into a TextView. showTempDialog inflates the layout, builds and shows the
 * Dialog, points the wheel and both buttons at this object, and then fills the wheel through
 * setUpData. onChanged records each entry the wheel scrolls to, and onClick either applies that
 * entry or closes without changes. When a listener is set, the confirmed text is parsed as an int,
 * so entries must be integer text.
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
 * 温度选择滚轮dialog
 */
public class WheelTempDialog implements View.OnClickListener, OnWheelChangedListener {

	private static final int DEFAULT_ITEM_COUNT = 7;
	private static final int DEFAULT_TEXT_SIZE = 30;

	private Dialog dialog;
	private Activity activity;

	private WheelView mViewTemp;

	private String selectTemp;
	private DateWheelAdapter<String> adapter;

	private List<String> mTempData;
	private TextView textView;
	/**
	 * Index the wheel starts at on the next showTempDialog; changing it while the dialog is open
	 * has no effect until the dialog is shown again.
	 */
	private int originalPosition;

	private OnTempConfirmListener onTempConfirmListener;

	public WheelTempDialog(Activity activity, TextView textView, int originalPosition, List<String> tempData) {
		this.activity = activity;
		this.textView = textView;
		this.originalPosition = originalPosition;
		mTempData = tempData;
	}

	private void setUpData() {
		// A new adapter is built on each show, before setCurrentItem, so any change callback that
		// call triggers already finds adapter assigned.
		adapter = new DateWheelAdapter<>(activity, mTempData);
		adapter.setTextSize(DEFAULT_TEXT_SIZE);
		adapter.setSelectColor(0xFF00FF00);
        mViewTemp.setViewAdapter(adapter);
		mViewTemp.setCurrentItem(originalPosition);
		mViewTemp.setVisibleItems(DEFAULT_ITEM_COUNT);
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
		// newValue is an index into mTempData; passing it to the adapter as well lets it track
		// which row is the selected one.
		selectTemp = mTempData.get(newValue);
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

				// If the wheel was not scrolled since the dialog opened, selectTemp is still null,
				// so the wheel's current item (the start position) is taken instead.
				if (selectTemp == null)
					selectTemp = mTempData.get(mViewTemp.getCurrentItem());
				textView.setText(selectTemp);
				if (onTempConfirmListener != null)
					onTempConfirmListener.setTemp(Integer.parseInt(selectTemp));
				break;
		}
	}

	/**
	 * 设置选择温度监听器
	 */
	public WheelTempDialog setOnTempConfirmListener(OnTempConfirmListener onTempConfirmListener) {
		this.onTempConfirmListener = onTempConfirmListener;
		return this;
	}

	/**
	 * 设置滚轮滚动的开始位置
	 */
	public void setOriginalPosition(int originalPosition) {
		this.originalPosition = originalPosition;
	}

	/**
	 * 显示温度滚轮
	 */
	public void showTempDialog() {
		// Cleared so that a choice from an earlier showing does not carry over into this one.
		selectTemp = null;
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_temp_wheel, null);

		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		// The vertical offset is set to the full display height, which with full width and wrapped
		// height keeps the sheet against the bottom of the screen.
		layoutParams.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		View decorView = window.getDecorView();
		decorView.setPadding(0, 0, 0, 0);

		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		mViewTemp = view.findViewById(R.id.id_temp);
		// This runs before setUpData, so the initial setCurrentItem there may already set
		// selectTemp through onChanged.
		mViewTemp.addChangingListener(this);
		TextView tv_cancel = view.findViewById(R.id.tv_cancel);
		TextView tv_complete = view.findViewById(R.id.tv_complete);
		tv_cancel.setOnClickListener(this);
		tv_complete.setOnClickListener(this);

		setUpData();
	}

	public interface OnTempConfirmListener {
		void setTemp(int selectTemp);
	}
}
