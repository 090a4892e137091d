/*
 * Switches the connect form back to number mode when modeView's rotate-out ends, then starts
 * rotate_in.
 */
package com.cyvador.temp;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.cyvador.util.BaseApp;

final class YstModeAnimationListener implements AnimationListener {

	final IpModeCheckedListener parent;

	YstModeAnimationListener(IpModeCheckedListener parent) {
		this.parent = parent;
	}

	public final void onAnimationEnd(Animation rotateOut) {
		this.parent.activity.labelView.setText(this.parent.activity.getString(R.string.login_str_yst_num));
		// Hiding the port row and disabling the gray host field leaves the device name, restored
		// on the next line, as a read-only value with no hint.
		this.parent.activity.portLayout.setVisibility(View.GONE);
		this.parent.activity.hostEdit.setText(BaseApp.currentDevice.name);// 直接恢复原来的设备名
		this.parent.activity.hostEdit.setEnabled(false);

		this.parent.activity.hostEdit.setBackgroundResource(R.drawable.regist_edittext_gray);
		this.parent.activity.hostEdit.setHint(null);
		// rotate_in turns the view back with the new contents.
		Animation animation = AnimationUtils.loadAnimation(this.parent.activity, R.anim.rotate_in);
		this.parent.activity.modeView.startAnimation(animation);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}

}
