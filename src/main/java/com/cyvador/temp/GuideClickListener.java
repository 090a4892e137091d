/*
 * Handles the guide's start button according to which guide the activity shows, as given by
 * arrayFlag. Flags 1 or 2 clear ShowGuide and open login; 5 or 6 clear ShowMainHelp and open the
 * main screen; 7 or 8 clear ShowPlayHelp and open playback for the stored device and point
 * indexes. Flags 3, 4 or any other value open nothing. In every case the page indicators are
 * dropped and the guide activity finishes.
 */
package com.cyvador.temp;

import android.content.Intent;
import android.view.View;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;

final class GuideClickListener implements View.OnClickListener
{
    final JVGuideActivity activity;
	GuideClickListener(JVGuideActivity activity){
		this.activity = activity;
	}
	
    public final void onClick(View view)
    {
        if((1 == activity.arrayFlag) || (2 == activity.arrayFlag))
        {
        	Intent loginIntent = new Intent();
        	loginIntent.setClass(activity, JVLoginActivity.class);
            //设置不再出现指南页面
            activity.editor.putBoolean("ShowGuide", false);
            // commit writes synchronously, so the flag is stored before the login screen starts.
            activity.editor.commit();
            activity.startActivity(loginIntent);
        }else if(3 == activity.arrayFlag || 4 == activity.arrayFlag){
        }else if((5 == activity.arrayFlag) || (6 == activity.arrayFlag))
        {
        	// In local mode the stored credentials are cleared before the main screen opens.
        	activity.editor.putBoolean("ShowMainHelp", false);
        	activity.editor.commit();
        	if(BaseApp.isLocalMode)
        	{
        		AccountUtils.userName = "";
                AccountUtils.password = "";
        	}
			Intent mainIntent = new Intent();
        	mainIntent.setClass(activity, com.cyvador.temp.JVMainActivity.class);
        	activity.startActivity(mainIntent);
			
        }else if((7 == activity.arrayFlag) || (8 == activity.arrayFlag))
        {
        	activity.editor.putBoolean("ShowPlayHelp", false);
        	activity.editor.commit();
        	Intent playIntent = new Intent();
        	playIntent.setClass(activity, com.cyvador.temp.JVPlayActivity.class);
        	// PlayTag is 163.
        	playIntent.putExtra("PlayTag", 163);
        	playIntent.putExtra("DeviceIndex", activity.deviceIndex);
        	playIntent.putExtra("PointIndex", activity.pointIndex);
        	activity.startActivity(playIntent);
        }
        // Runs for every flag, after any new activity has been started.
        activity.indicatorLayout.removeAllViews();
        activity.indicatorViews.clear();
        System.gc();

        activity.finish();
    }

}
