/*
 * A thread that saves AccountUtils.pushToken through savePush off the calling thread. The activity
 * argument is not kept.
 */
package com.cyvador.temp;

import com.cyvador.util.AccountUtils;

final class PushSaveThread extends Thread
{
	PushSaveThread(JVMainActivity activity)
	{
		
	}
	
	public final void run()
	{
		AccountUtils.savePush(AccountUtils.pushToken);
	}
}
