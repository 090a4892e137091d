/*
 * Maps each result code to a string resource shown through the panel's toastTip. The codes are
 * 0xDC/0xDD for channel edits, 0xDE/0xDF for device edits, 0xE0/0xE1 for channel deletes,
 * 0xE2/0xE3 for device deletes and 0xE4/0xE5 for channel adds. SaveItemThread, RemovePointThread,
 * RemoveDeviceThread and DeleteConfirmListener send these codes to the panel's handler. Only the
 * delete and add codes touch the progress dialog, and it is dismissed only when it is showing.
 */
package com.cyvador.util;

import android.os.Handler;
import android.os.Message;

import com.cyvador.temp.R;

/**
 * Turns worker results into toasts and closes the dialog for delete and add results. Every message
 * is also forwarded to the edit-device handler.
 */
final class OperationResultHandler extends Handler {
	final DeviceListPanel owner;

	/**
	 * The default Handler constructor is used, so messages run on the looper of the thread that
	 * creates this handler, and that thread must have one.
	 */
	public OperationResultHandler(DeviceListPanel panel) {
		owner = panel;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// The forward defaults to 0xBF, the code the selection listeners send. Only 0xE2 changes
		// it, so a device delete reaches the edit-device handler under its own code.
		Message forward = BaseApp.editDeviceHandler.obtainMessage();
		forward.what = 0xBF;
		switch (msg.what) {
		case 0xDC:
			owner.toastTip(owner.context.getResources().getString(
					R.string.login_str_point_edit_success));
			break;
		case 0xDD:
			owner.toastTip(owner.context.getResources().getString(
					R.string.login_str_point_edit_failed));
			break;
		case 0xDE:
			owner.toastTip(owner.context.getResources().getString(
					R.string.login_str_device_edit_success));
			break;
		case 0xDF:
			owner.toastTip(owner.context.getResources().getString(
					R.string.login_str_device_edit_failed));
			break;
		case 0xE0:
			if (owner.dialog != null && owner.dialog.isShowing()) {
				owner.dialog.dismiss();
			}
			owner.toastTip(owner.context.getResources().getString(
					R.string.login_str_point_delete_success));
			break;
		case 0xE1:
			if (owner.dialog != null && owner.dialog.isShowing()) {
				owner.dialog.dismiss();
			}
			owner.toastTip(owner.context.getResources().getString(
					R.string.login_str_point_delete_failed));
			break;
		case 0xE2:
			if (owner.dialog != null && owner.dialog.isShowing()) {
				owner.dialog.dismiss();
			}
			owner.toastTip(owner.context.getResources().getString(
					R.string.login_str_device_delete_success));
			forward.what = 0xE2;
			break;
		case 0xE3:
			if (owner.dialog != null && owner.dialog.isShowing()) {
				owner.dialog.dismiss();
			}
			owner.toastTip(owner.context.getResources().getString(
					R.string.login_str_device_delete_failed));
			break;
		case 0xE4:
			if (owner.dialog != null && owner.dialog.isShowing()) {
				owner.dialog.dismiss();
			}
			owner.toastTip(owner.context.getResources().getString(
					R.string.login_str_point_add_success));
			break;
		case 0xE5:
			if (owner.dialog != null && owner.dialog.isShowing()) {
				owner.dialog.dismiss();
			}
			owner.toastTip(owner.context.getResources().getString(
					R.string.login_str_point_add_failed));
			break;
		default:
			break;
		}
		// arg1 is copied for every code. For example, 0xE0 from deleting position 2 forwards 0xBF
		// with arg1 3. Unknown codes are forwarded too.
		forward.arg1 = msg.arg1;
		BaseApp.editDeviceHandler.sendMessage(forward);
	}
}
