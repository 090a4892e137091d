/*
 * Lists the bundled images; each constant's name is also its asset file name.
 */
package com.sydedex.mapapi.core;

/**
 * 地图自带的图片，按序号在 ImageResources 中取用。
 */
public enum ImageType {
    ewatermark,
    ezoomin,
    ezoomindisable,
    ezoominselected,
    ezoomout,
    ezoomoutdisable,
    ezoomoutselected
}
