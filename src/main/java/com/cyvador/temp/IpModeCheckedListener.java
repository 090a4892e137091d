/*
 * Starts the flip between IP and number mode when a radio button is checked. While
 * activity.isAnimating is set, no animation starts. Otherwise modeView plays rotate_out, and the
 * listener attached to it, one for each mode, swaps the form and plays rotate_in.
 */
package com.cyvador.temp;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

//UID 单选监听器
final class IpModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	
	final JVIPConnectActivity activity;
	
	IpModeCheckedListener(JVIPConnectActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		Animation animation = null;
		switch (checkedId){
		case R.id.changetoIP:
			if (activity.isAnimating)
				break;
			animation  = AnimationUtils.loadAnimation(activity, R.anim.rotate_out);
			animation.setAnimationListener(new IpModeAnimationListener(this));
			activity.modeView.startAnimation(animation);
			break;
		case R.id.changetoyst:
			if (activity.isAnimating)
				break;
			animation  = AnimationUtils.loadAnimation(activity, R.anim.rotate_out);
			animation.setAnimationListener(new YstModeAnimationListener(this));
			activity.modeView.startAnimation(animation);
			break;
		default:
			break;
		}
	}

}
