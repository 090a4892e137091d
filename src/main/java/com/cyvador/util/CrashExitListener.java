/*
 * Dialog button handler created with a CrashSendListener; a click exits the virtual machine and
 * kills the process.
 */
package com.cyvador.util;

import android.content.DialogInterface;

final class CrashExitListener
  implements DialogInterface.OnClickListener
{
  final CrashSendListener listener;

  CrashExitListener(CrashSendListener listener)
  {
    this.listener = listener;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    System.exit(0);
    android.os.Process.killProcess(android.os.Process.myPid());
  }
}
