/*
 * Switches the connect form to IP mode halfway through a flip of modeView. When the rotate-out
 * animation ends, it relabels the field, shows the port row, makes the host field editable with
 * the current device's host, and fills in the port. It then starts rotate_in so the view turns
 * back with its new contents.
 */
package com.cyvador.temp;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.cyvador.util.BaseApp;

final class IpModeAnimationListener implements AnimationListener {

	final IpModeCheckedListener parent;
	
	IpModeAnimationListener(IpModeCheckedListener parent) {
		this.parent = parent;
	}

	public final void onAnimationEnd(Animation rotateOut) {
		this.parent.activity.labelView.setText(this.parent.activity.getString(R.string.login_str_ipaddress));
		this.parent.activity.portLayout.setVisibility(View.VISIBLE);
		
		this.parent.activity.hostEdit.setText(BaseApp.currentDevice.host);// 直接恢复原来的IP地址
		this.parent.activity.hostEdit.setEnabled(true);
		
		this.parent.activity.hostEdit.setBackgroundResource(R.drawable.regist_edittext);
		this.parent.activity.hostEdit.setHint("192.168.1.1");
		// The cursor goes to the end of the text shown, which a null host leaves empty.
		this.parent.activity.hostEdit.setSelection(this.parent.activity.hostEdit.getText().length());
		// A non-empty host keeps the device's saved port; with no host, 9101 is filled in instead.
		// Either way the cursor goes after the last digit, for example index 4 for 9101.
		if(BaseApp.currentDevice.host!=null&&!"".equals(BaseApp.currentDevice.host)){
			this.parent.activity.portEdit.setText(String.valueOf(BaseApp.currentDevice.port));// 直接恢复原来的端口
			this.parent.activity.portEdit.setSelection(String.valueOf(BaseApp.currentDevice.port).length());
		}else{
			this.parent.activity.portEdit.setText("9101");
			this.parent.activity.portEdit.setSelection("9101".length());
		}
		
		Animation animation = AnimationUtils.loadAnimation(this.parent.activity, R.anim.rotate_in);
		this.parent.activity.modeView.startAnimation(animation);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
	
}
