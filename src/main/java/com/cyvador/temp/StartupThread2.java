package com.cyvador.temp;

final class StartupThread2 extends Thread
{
	StartupThread2(JVMainActivity paramJVMainActivity)
	{
		
	}
	
	/**
	 * Runs initData off the UI thread. The activity argument is not kept.
	 */
	public final void run()
	{
		JVMainActivity.initData();
		super.run();
	}
}
