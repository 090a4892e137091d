/*
 * Small byte-array helpers: read a big-endian int and move a run of bytes to the front of a
 * buffer.
 */
package com.sydedex.mapapi.core;

/**
 * 字节数组工具。
 */
public final class ByteUtils {

    /**
     * 从 offset 起按大端序读 4 个字节。
     */
    public static int readInt(byte[] buffer, int offset) {
        // Masking each byte with 255 stops sign extension from filling the high bits; bytes 01 02
        // 03 04 give 0x01020304.
        return ((buffer[offset] & 255) << 24) | ((buffer[offset + 1] & 255) << 16)
                | ((buffer[offset + 2] & 255) << 8) | (buffer[offset + 3] & 255);
    }

    /**
     * 把 src 中从 srcOffset 开始的 length 个字节移到 dst 开头（可以是同一数组）。
     */
    public static void shift(byte[] src, int srcOffset, byte[] dst, int length) {
        System.arraycopy(src, srcOffset, dst, 0, length);
    }
}
