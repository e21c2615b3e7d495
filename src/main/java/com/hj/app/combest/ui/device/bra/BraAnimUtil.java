/*
 * Shows the animation for a device mode in one ImageView. Mode 0 shows a still image. Modes 1 to 8
 * stop any running animation, load that mode's animation drawable and start it.
 */
package com.hj.app.combest.ui.device.bra;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.hj.app.combest.R;
import com.hj.app.combest.device.bra.ModeCodes;

public class BraAnimUtil implements ModeCodes{

	private ImageView ivAnim;
	/**
	 * The index is the mode, so with 9 entries only modes 0 to 8 are valid.
	 */
	private static final int[] anims = new int[] {
			R.drawable.img_device_close,
			R.drawable.anim_mode_dredge,
			R.drawable.anim_mode_tall_and_straight,
			R.drawable.anim_mode_chest_enlarge,
			R.drawable.anim_mode_decompress,
			R.drawable.anim_mode_pull_through,
			R.drawable.anim_mode_massage,
			R.drawable.anim_mode_point_massage,
			R.drawable.anim_mode_physiotherapy,
	};
	private AnimationDrawable animationDrawable;
	
	public BraAnimUtil(ImageView ivAnim) {
		this.ivAnim = ivAnim;
	}

	private void startAnimation(int mode) {
		stopAnimation();

		ivAnim.setImageResource(anims[mode]);
		// The cast assumes the mode's resource is an animation drawable. Entry 0 never reaches
		// this cast, because setMode handles mode 0 without calling startAnimation.
		animationDrawable = (AnimationDrawable) ivAnim.getDrawable();
		animationDrawable.start();
	}

	private void stopAnimation() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	public void setMode(int mode) {
		if(mode == 0) {
			stopAnimation();
			ivAnim.setImageResource(anims[0]);
		} else {
			startAnimation(mode);
		}
	}
	
}
