/*
 * Runs JVQuickSettingActivity.doQuickSetting on its own thread once started; the AppConfig
 * reference is only stored.
 */
package com.cyvador.temp;

final class QuickSettingWorker extends Thread {
	final AppConfig outer;

	private final JVQuickSettingActivity activity;

	QuickSettingWorker(final AppConfig outer, final JVQuickSettingActivity activity) {
		super();
		this.outer = outer;
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.doQuickSetting();
	}
}
