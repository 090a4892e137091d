/*
 * Handles clicks on the edit-device screen, dispatching by view id to act on the
 * JVEditDeviceActivity it holds. Adding points and remote-mode saves show a progress dialog and
 * start AddPointsThread or DeviceSetupThread. A local-mode save updates the record through BaseApp
 * at once. Add-point results and local saves come back as codes on BaseApp.editDeviceHandler
 * rather than being handled here.
 */
package com.cyvador.temp;

import android.os.Message;
import android.view.View;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;

import java.util.ArrayList;

final class EditDeviceClickListener implements View.OnClickListener 
{
	final JVEditDeviceActivity activity;
	
	EditDeviceClickListener(JVEditDeviceActivity activity) 
	{
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
		 switch (v.getId()) {
         case R.id.back:
        	 activity.finish();
             break;
         case R.id.deviceitemlayout:
        	 // Hides the keyboard, highlights the row at selectedIndex in the adapter, then
        	 // toggles the detail panel between shown and gone.
        	 activity.hideKeyboard();
             activity.connectionAdapter.selectedPosition = activity.selectedIndex;
             activity.connectionAdapter.notifyDataSetChanged();
             if(activity.detailLayout.getVisibility()==View.VISIBLE)
             {
		         activity.detailLayout.setVisibility(View.GONE);

             }else
             {
            	 activity.detailLayout.setVisibility(View.VISIBLE);
             }
             
             break;
         case R.id.addpoint:
        	 try
        	 {
        		 int addCount = 0;

                 // A null channel list is replaced with an empty one so the size checks below can
                 // run.
                 if (activity.device.channels == null) {
                	 activity.device.channels = new ArrayList();
                 }
                 // Fewer than 61 channels add 4 at a time. From 61 to 64, only enough to reach 64
                 // is added, so 62 gives 2, and 64 or more gives 0.
                 if(activity.device.channels.size()<61)
                 {
                	 addCount = 4;

                 }else if(activity.device.channels.size() >= 61 && activity.device.channels.size() <= 64)
                 {
                	 addCount = 64 - activity.device.channels.size();

                 }
                 // An addCount of 0 means there is no room, so the full-points toast is shown and
                 // no thread starts.
                 if (addCount != 0) {
               	   activity.showProgressDialog();

                     // Runs off the UI thread. The result arrives later as 228 or 229 on
                     // BaseApp.editDeviceHandler.
                     new AddPointsThread(addCount, activity.device).start();
                 } else {
               	   activity.showToast(activity.getResources().getString(R.string.login_str_point_add_full));

                 }
        	 }catch(Exception e)
        	 {
        		 e.printStackTrace();
        	 }

             break;
         case R.id.savedevice:
             // Checks run in order: empty nickname, then nickname format, then empty user name.
             // The password is not checked and may be empty.
             if("".equalsIgnoreCase(activity.nicknameEdit.getText().toString()))
             {
            	 activity.showToast(activity.getResources().getString(R.string.str_nikename_notnull));
             }else if(!AccountUtils.isValidNickname(activity.nicknameEdit.getText().toString()))
             {
            	 activity.showToast(activity.getResources().getString(R.string.login_str_nike_name_order));
             }else if("".equalsIgnoreCase(activity.usernameEdit.getText().toString()))
             {
            	 activity.showToast(activity.getResources().getString(R.string.login_str_device_account_notnull));
             }else
             {
             	// Local mode updates on this thread and posts 222 or 223 itself. Otherwise the
             	// values are staged in AccountUtils and DeviceSetupThread runs.
             	if(BaseApp.isLocalMode)
                 {
                 	// The record is built from the current device, then given the typed nickname,
                 	// user and password before the update.
                 	ChannelConfig config = activity.device.toRecord();
                 	config.setNickName(activity.nicknameEdit.getText().toString());
                 	config.setUser(activity.usernameEdit.getText().toString());
                 	config.setPass(activity.passwordEdit.getText().toString());
                 	
                 	int ret = BaseApp.updateChannelInfo(config);
                 	Message msg = BaseApp.editDeviceHandler.obtainMessage();

                 	// Only a positive return from updateChannelInfo counts as success.
                 	if(ret > 0)
                 	{
                 		msg.what = 222;
                 	}else
                 	{
                 		 msg.what = 223;
                 	}
            	    	 BaseApp.editDeviceHandler.sendMessage(msg);
                }else
                {
             	   activity.showProgressDialog();
                    
                    AccountUtils.deviceType = activity.device.type;
                    // On this path the typed nickname goes into defaultPrefix.
                    AccountUtils.defaultPrefix = activity.nicknameEdit.getText().toString();
                    AccountUtils.deviceName = activity.device.name;
                    AccountUtils.deviceUser = activity.usernameEdit.getText().toString();
                    AccountUtils.devicePassword = activity.passwordEdit.getText().toString();
                    AccountUtils.editNote = "";
                    AccountUtils.editRemark = "";
                    AccountUtils.connectMode = "1";
                    
                    new DeviceSetupThread(activity.device).start();

                }
             }
             break;
         case R.id.closenikename:
        	 // The three clear buttons only empty their own text field; nothing is saved until
        	 // savedevice is clicked.
        	 activity.nicknameEdit.setText("");
             break;
         case R.id.closeusername:
        	 activity.usernameEdit.setText("");
             break;
         case R.id.closepwd:
        	 activity.passwordEdit.setText("");
             break;
         case R.id.closedevice:
        	 // Hides the detail panel without changing the adapter selection.
        	 activity.detailLayout.setVisibility(View.GONE);
             break;
         default:
             break;
		 }
	}

}
