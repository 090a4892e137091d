/*
 * Extracts bit fields of any length from a byte array, most significant bit first.
 */
package com.sydedex.mapapi.map;

/**
 * 按位读取：从 bitOffset 起按高位在前读 bitCount 位。unsigned 为 false 时按补码带符号，
 * 例如 4 位的 1111 读作 -1。
 */
final class BitReader {

    static int readBits(byte[] data, int bitOffset, int bitCount, boolean unsigned) {
        int value = 0;
        for (int i = 0; i < bitCount; i++) {
            int bit = bitOffset + i;
            // bit >> 3 picks the byte and 7 - (bit & 7) picks the bit within it, so bit 0 is the
            // top bit of data[0].
            value = (value << 1) | ((data[bit >> 3] >> (7 - (bit & 7))) & 1);
        }
        // 32-bit reads skip this step because the shifts already give two's complement.
        if (!unsigned && bitCount > 0 && bitCount < 32 && (value & (1 << (bitCount - 1))) != 0) {
            value -= 1 << bitCount;
        }
        return value;
    }
}
