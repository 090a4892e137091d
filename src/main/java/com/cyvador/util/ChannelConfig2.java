package com.cyvador.util;

import java.io.Serializable;

/**
 * Defaults give empty password, username and ip, a non-null stream, and enabled true.
 */
public final class ChannelConfig2
  implements Serializable
{
  public int id;
  public String name;
  public int channelType;
  public int deviceTypeCode;
  public int status;
  public String password;
  public int port;
  public String username;
  public String ip;
  public ImageInfo stream;
  public boolean enabled;

  public ChannelConfig2()
  {
    this.channelType = 0;
    this.deviceTypeCode = 0;
    this.status = 0;
    this.password = "";
    this.port = 0;
    this.username = "";
    this.ip = "";
    this.stream = new ImageInfo();
    this.enabled = true;
  }

  /**
   * Stamps the record with the current time. The password goes into the alias field; only name, id
   * and device type carry over besides.
   */
  public final ChannelConfig toRecord()
  {
    ChannelConfig localChannelConfig = new ChannelConfig(System.currentTimeMillis());
    localChannelConfig.setGroupName(this.name);
    localChannelConfig.setCsNumber(this.id);
    localChannelConfig.setParent(false);
    localChannelConfig.setChannel(this.deviceTypeCode);
    localChannelConfig.setNickName(this.password);
    return localChannelConfig;
  }
}
