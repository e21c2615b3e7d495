/*
 * Shows a full-screen mattress fault notice whose warning text can carry an error code, and closes
 * it with a slide-down animation when the confirm text is tapped. Both constructors run initView,
 * which reads errorCode, so the code must be stored first. showPopWin and dismissPopWin move the
 * warning icon and the panel together with one shared animation, and its end callback dismisses
 * the window.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hj.app.combest.R;

public class MattressFaultPopWindow extends PopupWindow implements View.OnClickListener {

	private View contentView;
	private ImageView iv_warning;
	private TextView tv_confirm;
	private View pickerContainerV;
	/**
	 * True while the closing animation runs; onClick ignores taps then.
	 */
	private boolean dismissing;
	private Activity mActivity;
	/**
	 * Zero means that no code is shown.
	 */
	private int errorCode = 0;


	public MattressFaultPopWindow(Activity context) {
		initView(context);
	}

	public MattressFaultPopWindow(Activity context, int errorCode) {
		// Assigned before initView, which decides from it whether to append the code.
		this.errorCode = errorCode;
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_mattress_fault, null);
		contentView.setOnClickListener(this);
		pickerContainerV = contentView.findViewById(R.id.container_picker);
		iv_warning = contentView.findViewById(R.id.iv_warning);
		tv_confirm = contentView.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		// Appends the code to the layout's trimmed text, e.g. errorCode 12 adds " (E12) " after
		// it.
		if (errorCode != 0) {
			TextView warn_tv = contentView.findViewById(R.id.warn_tv);
			String text = warn_tv.getText().toString().trim();
			text += " (E" + errorCode + ") ";
			warn_tv.setText(text);
		}

		//设置popwindow属性
		this.setFocusable(true);
		this.setTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.FadeInPopWin);
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void dismissPopWin() {
		// Slides the icon and the panel down by their own height over 400 ms and dismisses the
		// window when the animation ends.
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
				dismissing = false;
				dismiss();
			}
		});
		iv_warning.startAnimation(trans);
		pickerContainerV.startAnimation(trans);
	}

	@Override
	public void onClick(View v) {
		if (dismissing) return;
		// Only the confirm text closes the notice; taps anywhere else, including on the backdrop
		// root, are ignored.
		if (v == tv_confirm) {
			dismissPopWin();
		}
	}

	/**
	 * Anchors the window to the bottom of the activity's decor view and slides both views up from
	 * below; a null activity shows nothing.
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
			iv_warning.startAnimation(trans);
			pickerContainerV.startAnimation(trans);
		}
	}
}
