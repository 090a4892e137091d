/*
 * Dialog button handler that builds the crash mail and sends it on a background thread. It then
 * posts back to the crash dialog's looper to show whether it was sent.
 */
package com.cyvador.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.cyvador.temp.R;

/**
 * Mails the crash report off this thread, then tells whether it went and offers only to exit
 * (CrashExitListener).
 */
final class CrashSendListener implements DialogInterface.OnClickListener {
	final CrashDialogThread thread;
	private final String message;

	CrashSendListener(CrashDialogThread thread, String message) {
		this.thread = thread;
		this.message = message;
	}

	public final void onClick(DialogInterface dialog, int which) {
		final Context context = thread.owner.context;
		// Runs the result on the crash dialog's own looper.
		final Handler handler = new Handler();
		// The feedback address serves as both sender and recipient.
		String to = context.getResources().getString(R.string.str_feedback_email);
		// When the report's second line is "java.lang.NullPointerException: x", the subject
		// becomes "[" + app name + "]java.lang.NullPointerException: x", with no space after the
		// bracket.
		String subject = "[" + context.getResources().getString(R.string.app_name) + "]"
				+ message.substring(message.indexOf('\n') + 1).split("\n")[0].trim();
		final MailConfig mail = new MailConfig(Config.mailHost, Config.mailPort, false, "", "", to, to,
				subject, message);
		new Thread() {
			public void run() {
				// MessageSender.send blocks, so it runs on its own thread, and its boolean result
				// picks the success or failure message.
				final boolean sent = MessageSender.send(mail);
				handler.post(new Runnable() {
					public void run() {
						showExitDialog(context, sent);
					}
				});
			}
		}.start();
	}

	private void showExitDialog(Context context, boolean sent) {
		// Built on the application context, not on an activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context.getApplicationContext());
		builder.setTitle(context.getResources().getString(R.string.tips));
		builder.setMessage(sent ? R.string.str_crash_send_success : R.string.str_crash_send_failed);
		builder.setPositiveButton(R.string.str_sure, new CrashExitListener(this));
		// The new dialog replaces any earlier one in the handler's dialog field.
		thread.owner.dialog = builder.create();
		thread.owner.dialog.getWindow().setType(2003);
		thread.owner.dialog.setCancelable(false);
		thread.owner.dialog.show();
	}
}
