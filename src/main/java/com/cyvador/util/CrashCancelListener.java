package com.cyvador.util;

import android.content.DialogInterface;

final class CrashCancelListener
  implements DialogInterface.OnClickListener
{
  final CrashDialogThread thread;

  CrashCancelListener(CrashDialogThread paramCrashDialogThread)
  {
    this.thread = paramCrashDialogThread;
  }

  /**
   * Cancel also ends the process. Nothing is sent from here.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    System.exit(0);
    android.os.Process.killProcess(android.os.Process.myPid());
  }
}
