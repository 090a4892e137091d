/*
 * A thread that runs JVMainActivity.initData off the calling thread. The activity argument is not
 * kept.
 */
package com.cyvador.temp;

final class StartupThread extends Thread
{
	StartupThread(JVMainActivity activity)
	{
		
	}
	
	public final void run()
	{
		JVMainActivity.initData();
		super.run();
	}
}
