package com.cyvador.util;

import android.content.Context;
import android.os.Message;

import java.util.Locale;

/**
 * Submits the push setting off the main thread, then reports success or failure to the handler
 * chosen by mode.
 */
public final class ConfigThread extends Thread{
	
	public ConfigThread(Context context, int mode, int value) {
		this.context = context;
		this.mode = mode;
		this.value = value;
	}

	/** context host */
    Context context = null;

    int mode = 0;
    
    int value = 0;
    
    @Override
    public final void run() {
    	BaseApp.isRunning = true;
    	/** language */
		String language = "";
		/** get locale */
		if(Locale.getDefault().getLanguage().equalsIgnoreCase("zh")){
			language = "1";
		} else {
			language = "2";
		}
		boolean settingResult = false;
		// Values other than pushOn or pushOff submit nothing, so settingResult stays false and
		// failure is reported.
		if(value == BaseApp.pushOn){
			settingResult = AccountUtils.savePushSetting(BaseApp.getDeviceImei(context),language,AccountUtils.userName,"true");
		} else if(value == BaseApp.pushOff){
			settingResult = AccountUtils.savePushSetting(BaseApp.getDeviceImei(context),language,AccountUtils.userName,"false");
		}
		// Mode 1 answers streamHolder with 240 or 241, and mode 2 answers moreFeatureHandler with 238 or
		// 239, with value in arg1. Other modes send nothing.
		if(mode == 1){
			if(BaseApp.streamHolder != null){
				Message m = BaseApp.streamHolder.obtainMessage();
				m.arg1 = value;
				if(settingResult){
					m.what = 240;
					BaseApp.streamHolder.sendMessage(m);
				} else {
					m.what = 241;
					BaseApp.streamHolder.sendMessage(m);
				}
			}
		} else if (mode == 2){
			if(BaseApp.moreFeatureHandler != null){
				Message m = BaseApp.moreFeatureHandler.obtainMessage();
				m.arg1 = value;
				if(settingResult){
					m.what = 238;
					BaseApp.moreFeatureHandler.sendMessage(m);
				} else {
					m.what = 239;
					BaseApp.moreFeatureHandler.sendMessage(m);
				}
			}
		}
		super.run();
    }
}
