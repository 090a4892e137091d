package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.VideoInfo;

final class ChangePasswordThread extends Thread {

	String userName = "";
	String oldPassword = "";
	String newPassword = "";
	public ChangePasswordThread(String paramString1, String paramString2, String paramString3) {
		this.userName = paramString1;
		this.oldPassword = paramString2;
		this.newPassword = paramString3;
	}

	/**
	 * changePassword returning 0 is the only success. Only then is the stored password updated,
	 * via a VideoInfo whose title holds the user name and url holds the new password. 103 or 104
	 * goes to BaseApp.editPassHandler.
	 */
	public final void run() {
		super.run();
		int i = AccountUtils.changePassword(this.userName, this.oldPassword, this.newPassword);
		Message localMessage2 = BaseApp.editPassHandler
				.obtainMessage();
		if (i == 0) {
			VideoInfo info = new VideoInfo();
			info.setTitle(userName);
			info.setUrl(newPassword);
			BaseApp.updatePassword(info);
			localMessage2.what = 103;
		}else{
			localMessage2.what = 104;
		}
		
		BaseApp.editPassHandler.sendMessage(localMessage2);
	}
}
