package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.LoginUser;

final class ChangePasswordThread extends Thread {

	String userName = "";
	String oldPassword = "";
	String newPassword = "";
	public ChangePasswordThread(String userName, String oldPassword, String newPassword) {
		this.userName = userName;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	/**
	 * changePassword returning 0 is the only success. Only then is the stored password updated,
	 * via a LoginUser that holds the user name and the new password. 103 or 104
	 * goes to BaseApp.editPassHandler.
	 */
	public final void run() {
		super.run();
		int result = AccountUtils.changePassword(this.userName, this.oldPassword, this.newPassword);
		Message message = BaseApp.editPassHandler
				.obtainMessage();
		if (result == 0) {
			LoginUser info = new LoginUser();
			info.setUserName(userName);
			info.setPassword(newPassword);
			BaseApp.updatePassword(info);
			message.what = 103;
		}else{
			message.what = 104;
		}
		
		BaseApp.editPassHandler.sendMessage(message);
	}
}
