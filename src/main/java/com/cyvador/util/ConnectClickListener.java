/*
 * Handles a tap on a device row. It sets the global DEVICE_MANAGE_FLAG first, so the flag stays
 * set even when the position has no device. It then copies the device record into a fresh channel
 * config with channel 1 and connection type 1, and posts message 0x7D before any connect call. The
 * device host decides the connect path. A loopback or empty host uses the device number, and any
 * other host uses IP and port. Both connect calls hold JVSUDT.connectLock.
 */
package com.cyvador.util;

import android.content.Context;
import android.os.Message;
import android.test.JVSUDT;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

/**
 * Builds a channel config for the device at position in BaseApp.deviceRecords, stores it as task
 * 0, notifies deviceManageHandler, then connects either by number or by IP.
 */
final class ConnectClickListener implements View.OnClickListener
{
  ConnectClickListener(DeviceAdapter deviceAdapter, int position)
  {
   this.adapter = deviceAdapter;
    this.position = position;
  }

  public final void onClick(View view)
  {
    JVSUDT.DEVICE_MANAGE_FLAG=true;
    DeviceInfo deviceInfo = null;
    // A position past the end of the list, for example after the list shrank, leaves deviceInfo
    // null and the click does nothing more.
    if ((BaseApp.deviceRecords != null) && ( BaseApp.deviceRecords.size() != 0)&& (this.position < BaseApp.deviceRecords.size()))
    {
      deviceInfo = (DeviceInfo) BaseApp.deviceRecords.get(this.position);
    }
    if (deviceInfo == null)
    {
      return;
    }
    // Runs before any field of deviceInfo is copied into the config.
    deviceInfo.splitNameAndNumber();
    ChannelConfig config = new ChannelConfig();
    config.reset();
    config.setActive(true);
    config.setCsNumber(deviceInfo.number);
    config.setChannel(1);
    config.setIpAddr(deviceInfo.host);
    config.setPort(deviceInfo.port);
    // Type 1 is what the loopback branch below checks for. Any other type with a loopback or empty
    // host makes no connect call.
    config.setConnType(1);
    config.setGroupName(deviceInfo.prefix);
    config.setLocalTry(true);
    config.setSrcName("1");
    config.setUser(deviceInfo.user);
    config.setPass(deviceInfo.password);
    // Created on first use so that the put below has a map to write to.
    if (BaseApp.channelMap == null)
    {
      BaseApp.channelMap = new HashMap();
    }
    try {
      // Every click overwrites key 0, so only the last device tapped is kept there. An exception
      // here is printed, and the message and the connect call still go ahead.
      ChannelState task = new ChannelState(0, config);
      task.config = config;
      task.active = true;
      task.paused = false;
      BaseApp.channelMap.put(0, task);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // deviceManageHandler gets 0x7D before the connect call.
    Message msg =  BaseApp.deviceManageHandler.obtainMessage();
    msg.what = 0x7D;
    BaseApp.deviceManageHandler.sendMessage(msg);

    if (("127.0.0.1".equals(config.getIpAddr())) || ("".equals(config.getIpAddr())))
    {
      if (config.getConnType() == 1)
      {
        // 云视通号连接
        Log.v("tags............云视通号连接", "csNumber=" + config.getCsNumber() + ",channel=" + config.getChannel());
        // Connect calls are serialized on JVSUDT.connectLock.
        synchronized (JVSUDT.connectLock)
        {
          // The first argument here is a fixed 1, while the IP branch passes the channel. The
          // group name must not be null, because it is upper-cased.
          JVSUDT.JVC_Connect(1, config.getChannel(), 
              "", 
              config.getPort(), 
              config.getUser(), 
              config.getPass(), 
              config.getCsNumber(), 
              config.getGroupName().toUpperCase(), 
              config.isLocalTry(), 
              1, 
              true, 
              5);
          Log.v("clientSize", "connect----------------");
        }
      }

    }
    else
    {
      Log.v("tags ............IP直连", 
          ",windowIndex:0,info.getChannel():" + config.getChannel() + ",info.getIpAddr():" + config.getIpAddr()
          + ",info.getPort():" + config.getPort() + ",info.getUser():" + config.getUser()
          + ",info.getGroupName():" + config.getGroupName() + ",info.isLocalTry():" + config.isLocalTry() + ",JVConst.JVN_TRYTURN:1");
      synchronized (JVSUDT.connectLock)
      {
        // The IP path passes -1 where the number path passes the device number.
        JVSUDT.JVC_Connect(config.getChannel(), 
            config.getChannel(), 
            config.getIpAddr(), 
            config.getPort(), 
            config.getUser(), 
            config.getPass(), 
            -1, 
            config.getGroupName().toUpperCase(), 
            config.isLocalTry(), 
            1, 
            true, 
            5);
      }

    }
  }

  /**
   * position indexes BaseApp.deviceRecords, not the adapter's own list.
   */
  private final int position;   final DeviceAdapter adapter;

}
