/*
 * On a tap, stores the device at the row position as BaseApp.currentDevice and opens
 * JVIPConnectActivity from the adapter's context. When the position is out of range, the activity
 * still opens and currentDevice keeps its earlier value.
 */
package com.cyvador.util;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.cyvador.temp.JVIPConnectActivity;

final class IpConnectClickListener implements View.OnClickListener {

	  private final int position;   final DeviceAdapter adapter;

  IpConnectClickListener(DeviceAdapter deviceAdapter, int position)
  {
   this.adapter = deviceAdapter;
    this.position = position;
  }

  public final void onClick(View view) {
	  if ((adapter.deviceList != null) && (adapter.deviceList.size() !=0)&& (this.position<adapter.deviceList.size()) ) {
		  BaseApp.currentDevice = (DeviceInfo) adapter.deviceList.get(this.position);
		  Log.v("sss", BaseApp.currentDevice.online+"");
	  }
	  Intent intent = new Intent(adapter.context,
			  JVIPConnectActivity.class);
	  adapter.context.startActivity(intent);
  }
}
