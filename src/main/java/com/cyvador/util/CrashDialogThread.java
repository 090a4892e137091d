package com.cyvador.util;

import android.app.AlertDialog;
import android.os.Looper;

import com.cyvador.temp.R;

/**
 * Shows the crash dialog from a background thread. Looper.prepare must come before building the
 * dialog, and loop blocks, so the thread lives as long as the dialog.
 */
final class CrashDialogThread extends Thread
{
  final CrashHandler owner;
  private final String message;

  CrashDialogThread(CrashHandler paramCrashHandler, String paramString)
  {
    super();
    this.owner = paramCrashHandler;
    this.message = paramString;
  }

  public final void run()
  {
    Looper.prepare();
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.owner.context.getApplicationContext());
    localBuilder.setTitle(this.owner.context.getResources().getString(R.string.tips));
    localBuilder.setMessage(this.owner.context.getResources().getString(R.string.app_name) + this.owner.context.getResources().getString(R.string.str_crash_tips));
    localBuilder.setPositiveButton(R.string.str_crash_send, new CrashSendListener(this, this.message));
    localBuilder.setNegativeButton(R.string.str_crash_cancel, new CrashCancelListener(this));
    this.owner.dialog = localBuilder.create();
    // system alert window so the dialog can be shown without an activity
    this.owner.dialog.getWindow().setType(2003);
    // Back can't dismiss it, so one of the buttons must be pressed.
    this.owner.dialog.setCancelable(false);
    this.owner.dialog.show();
    Looper.loop();
  }
}
