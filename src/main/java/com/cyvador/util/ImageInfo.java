/*
 * Serializable value object. url starts as an empty string rather than null, describe and name
 * start null, and the numbers start at zero.
 */
package com.cyvador.util;

import java.io.Serializable;

/**
 * A picture record of the image server: the last uploaded snapshot of a channel
 * (ChannelInfo.image). url is relative to Config.imageKeyPrefix; an empty url means no picture
 * has been uploaded yet.
 */
public class ImageInfo implements Serializable {
    public String url = "";
    public int oid;
    public int sort;
    public int owner;
    public String describe;
    public int language;
    public String name;
    public long timeSpan;
}
