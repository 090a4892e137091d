/*
 * Packs one audio packet into the public data array. Callers set the sequence and payload, then
 * call build. Until build runs, data is a zero-filled header with no payload.
 */
package com.cyvador.util;

/**
 * One talk-audio packet for the device: a 16-byte header (sequence number and payload length,
 * both 4 bytes little-endian, then 8 reserved zero bytes) followed by the encoded audio.
 */
public class AudioFrame {
    public static final int HEADER_SIZE = 16;

    private int sequence;
    private byte[] payload = new byte[0];
    public byte[] data = new byte[HEADER_SIZE];

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /** Lays the header and payload out in data and returns this frame. */
    public AudioFrame build() {
        // A fresh array keeps bytes 8 to 15 at zero. A 320-byte payload, for example, gives a
        // 336-byte frame.
        data = new byte[HEADER_SIZE + payload.length];
        putInt(data, 0, sequence);
        putInt(data, 4, payload.length);
        System.arraycopy(payload, 0, data, HEADER_SIZE, payload.length);
        return this;
    }

    private static void putInt(byte[] buf, int off, int v) {
        // Lowest byte first: 0x01020304 is written as 04 03 02 01.
        buf[off] = (byte) v;
        buf[off + 1] = (byte) (v >> 8);
        buf[off + 2] = (byte) (v >> 16);
        buf[off + 3] = (byte) (v >> 24);
    }
}
