/*
 * Plain value holder. Strings start empty, channelCount starts at zero and images starts as an
 * empty untyped list for the caller to fill.
 */
package com.cyvador.util;

import java.util.ArrayList;

/**
 * One product of the product server: its demo device (number, user, password and channel count)
 * and its pictures (ImageInfo, url relative to Config.imageBaseUrl).
 */
public class ProductDetail {

    public String ystNo = "";
    public String user = "";
    public String password = "";
    public int channelCount;
    public ArrayList images = new ArrayList();
}
