package com.cyvador.util;

import android.content.DialogInterface;

final class CrashExitListener
  implements DialogInterface.OnClickListener
{
  final CrashSendListener listener;

  CrashExitListener(CrashSendListener paramCrashSendListener)
  {
    this.listener = paramCrashSendListener;
  }

  /**
   * Ends the whole process whichever button index is passed.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    System.exit(0);
    android.os.Process.killProcess(android.os.Process.myPid());
  }
}
