/*
 * Turns an uncaught exception into a text report and hands it to a CrashDialogThread. The report
 * holds the device model, the Android release, the thread name and the stack trace.
 */
package com.cyvador.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches an exception that no thread caught and offers to mail its report (CrashDialogThread).
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	final Context context;
	/**
	 * CrashSendListener writes the result dialog it shows into this field.
	 */
	AlertDialog dialog;

	public CrashHandler(Context context) {
		this.context = context;
	}

	public final void uncaughtException(Thread thread, Throwable ex) {
		StringWriter text = new StringWriter();
		PrintWriter writer = new PrintWriter(text);
		// This header is the first line. CrashSendListener takes the second line, the exception's
		// own line, as the mail subject.
		writer.println(Build.MODEL + ", Android " + Build.VERSION.RELEASE + ", thread " + thread.getName());
		ex.printStackTrace(writer);
		writer.flush();
		new CrashDialogThread(this, text.toString()).start();
	}
}
