/*
 * Button handler for the crash dialog's cancel choice; a click ends the whole process without
 * sending anything.
 */
package com.cyvador.util;

import android.content.DialogInterface;

final class CrashCancelListener
  implements DialogInterface.OnClickListener
{
  final CrashDialogThread thread;

  CrashCancelListener(CrashDialogThread thread)
  {
    this.thread = thread;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    System.exit(0);
    android.os.Process.killProcess(android.os.Process.myPid());
  }
}
