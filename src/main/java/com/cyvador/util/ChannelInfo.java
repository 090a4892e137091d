/*
 * One channel of a device as the server describes it. toRecord turns it into a local ChannelConfig
 * row.
 */
package com.cyvador.util;

import java.io.Serializable;

/**
 * Defaults give empty nickName, username and ip, a non-null image, and enabled true.
 */
public final class ChannelInfo
  implements Serializable
{
  public int id;
  public String groupName;
  public int channelType;
  public int channelNo;
  public int status;
  public String nickName;
  public int serverId;
  public String username;
  public String ip;
  public ImageInfo image;
  public boolean enabled;

  public ChannelInfo()
  {
    this.channelType = 0;
    this.channelNo = 0;
    this.status = 0;
    this.nickName = "";
    this.serverId = 0;
    this.username = "";
    this.ip = "";
    this.image = new ImageInfo();
    this.enabled = true;
  }

  /**
   * Stamps the record with the current time. The nickName goes into the nickname field; only groupName,
   * id and channelNo carry over besides.
   */
  public final ChannelConfig toRecord()
  {
    // The current time in milliseconds becomes the record's id.
    ChannelConfig localChannelConfig = new ChannelConfig(System.currentTimeMillis());
    // groupName is copied as it is; the constructor never sets it, so it can be null.
    localChannelConfig.setGroupName(this.groupName);
    // The channel's id goes into csNumber, and setParent(false) marks the row as one channel
    // rather than a whole device.
    localChannelConfig.setCsNumber(this.id);
    localChannelConfig.setParent(false);
    localChannelConfig.setChannel(this.channelNo);
    localChannelConfig.setNickName(this.nickName);
    return localChannelConfig;
  }
}
