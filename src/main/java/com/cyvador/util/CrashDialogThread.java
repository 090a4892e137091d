/*
 * Shows a crash dialog on its own thread, built from the owner CrashHandler's context, offering to
 * send the crash message or to exit.
 */
package com.cyvador.util;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.WindowManager;

import com.cyvador.temp.R;

final class CrashDialogThread extends Thread
{
  final CrashHandler owner;
  private final String message;

  CrashDialogThread(CrashHandler owner, String message)
  {
    super();
    this.owner = owner;
    this.message = message;
  }

  public final void run()
  {
    // A thread other than the main one needs its own Looper before a dialog can be created and
    // handle clicks.
    Looper.prepare();
    AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context.getApplicationContext());
    builder.setTitle(this.owner.context.getResources().getString(R.string.tips));
    builder.setMessage(this.owner.context.getResources().getString(R.string.app_name) + this.owner.context.getResources().getString(R.string.str_crash_tips));
    builder.setPositiveButton(R.string.str_crash_send, new CrashSendListener(this, this.message));
    builder.setNegativeButton(R.string.str_crash_cancel, new CrashCancelListener(this));
    this.owner.dialog = builder.create();
    // system alert window so the dialog can be shown without an activity
    this.owner.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    // Not cancelable, so the dialog can only close through one of its two buttons.
    this.owner.dialog.setCancelable(false);
    this.owner.dialog.show();
    // Blocks here, dispatching the dialog's events on this thread.
    Looper.loop();
  }
}
