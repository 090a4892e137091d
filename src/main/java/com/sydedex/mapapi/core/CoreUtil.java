/*
 * Static conversions for screen density, micro-degrees and clock time.
 */
package com.sydedex.mapapi.core;

/**
 * 通用换算工具。
 */
public final class CoreUtil {

    /**
     * dip 转像素并四舍五入，例如密度 1.5 时 33 dip 得 50 像素。
     */
    public static int dipToPixel(float density, int dip) {
        return (int) (dip * density + 0.5f);
    }

    /**
     * 度转为百万分之一度，四舍五入。
     */
    public static int toE6(double degrees) {
        // Math.round returns a long that is narrowed to int; 116.39716 becomes 116397160.
        return (int) Math.round(degrees * 1000000.0);
    }

    /**
     * 当前时间（毫秒）。
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
