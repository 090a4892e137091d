/*
 * Static coordinate helpers plus a process-wide Mercator flag.
 */
package com.sydedex.mapapi.core;

/**
 * 坐标工具。原始坐标（raw）以百万分之一度为单位保存。
 */
public final class CoordinateUtil {
    /** 当前投影是否为墨卡托投影。 */
    public static boolean isMercator = false;

    /**
     * 原始坐标转为度，例如 39916690 得 39.91669。
     */
    public static double toDegrees(long raw) {
        // Dividing by 1000000.0 keeps the fraction; integer division would drop it.
        return raw / 1000000.0;
    }
}
