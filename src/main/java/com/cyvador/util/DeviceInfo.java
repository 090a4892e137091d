/*
 * Serializable record of one device's connection settings and status, with defaults set in the
 * constructor. toRecord turns it into a ChannelConfig, first splitting name into a letter prefix
 * and a number that become the group name and the number.
 */
package com.cyvador.util;

import java.io.Serializable;
import java.util.ArrayList;

public final class DeviceInfo
  implements Serializable
{
  public boolean enabled;
  public String name;
  public String prefix;
  public int number;
  public String user;
  public String password;
  public int channelCount;
  public String alias;
  public int type;
  public String host;
  public int port;
  public ArrayList channels;
  public String mac;
  public ArrayList cameras;
  public int level;
  public int mode;
  public boolean autoConnect;
  public int quality;
  public boolean secure;
  public String location;
  public int errorCode;
  public int version;
  public boolean online;
  public boolean recording;

  public DeviceInfo()
  {
    this.enabled = false;
    this.name = "";
    this.prefix = "";
    this.number = 0;
    this.user = "";
    this.password = "";
    this.channelCount = 0;
    this.alias = "";
    this.type = 0;
    this.host = "127.0.0.1";
    this.port = 9101;
    // channels starts null while cameras starts as an empty list; DataSourceAdapter treats null
    // and empty channels alike.
    this.channels = null;
    this.mac = "";
    this.cameras = new ArrayList();
    this.level = 0;
    this.mode = 0;
    this.autoConnect = true;
    this.quality = 0;
    this.secure = false;
    this.location = "";
    this.errorCode = 0;
    this.version = 1;
    this.online = false;
    this.recording = false;
  }

  /**
   * Keeps letters as prefix and digits as number, dropping other characters; for name "AB-12c3",
   * prefix is "ABc" and number is 123. With no digits, number is 0, and a digit string beyond int
   * range makes parseInt throw NumberFormatException.
   */
  public final void splitNameAndNumber()
  {
    StringBuffer letters = new StringBuffer();
    StringBuffer digits = new StringBuffer();
    if (!"".equalsIgnoreCase(this.name))
      for (int i = 0; i < this.name.length(); i++)
      {
        if (Character.isDigit(this.name.charAt(i)))
          digits = digits.append(this.name.charAt(i));
        if (Character.isLetter(this.name.charAt(i)))
          letters = letters.append(this.name.charAt(i));
      }
    this.prefix = letters.toString();
    if ("".equalsIgnoreCase(digits.toString()))
      this.number = 0;
    else
      this.number = Integer.parseInt(digits.toString());
  }

  public final ChannelConfig toRecord()
  {
    ChannelConfig record = new ChannelConfig(System.currentTimeMillis());
    record.reset();
    record.setActive(true);
    // Overwrites prefix and number from name, so values set on them directly are lost before
    // mapping.
    splitNameAndNumber();
    record.setCsNumber(this.number);
    if ("".equalsIgnoreCase(this.host))
      record.setIpAddr("");
    else
      record.setIpAddr(this.host);
    record.setPort(this.port);
    record.setUser(this.user);
    record.setPass(this.password);
    // Connection type, local try, source name and parent flag are fixed values, not taken from the
    // device.
    record.setConnType(1);
    record.setGroupName(this.prefix);
    record.setLocalTry(true);
    record.setSrcName("1");
    record.setNickName(this.alias);
    record.setParent(true);
    record.setQuality(this.quality);
    record.setSecure(this.secure);
    record.setLocation(this.location);
    record.setErrorCode(this.errorCode);
    record.setOnline(this.online);
    return record;
  }
}
