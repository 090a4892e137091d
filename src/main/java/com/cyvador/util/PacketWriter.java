/*
 * Accumulates bytes in one buffer. The constructor writes the type byte, the write methods append
 * fields in the order they are called, and finish copies the buffer into data. data and size
 * therefore reflect only what was written before the last finish.
 */
package com.cyvador.util;

import java.io.ByteArrayOutputStream;

/**
 * Builds the "help" packet of one device for JVSUDT.JVC_SetHelpYSTNO: a type byte, the group
 * text, the number as four little-endian bytes, a separator, then user and password, each text
 * ended by a zero byte.
 */
public class PacketWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public byte[] data = new byte[0];

    public PacketWriter(byte type) {
        out.write(type);
    }

    public void writeText(String text) {
        // Encoded with the platform's default charset, then ended by a single zero byte.
        byte[] b = text.getBytes();
        out.write(b, 0, b.length);
        out.write(0);
    }

    public void writeText(int number) {
        for (int i = 0; i < 4; i++) {
            // write(int) keeps only the low 8 bits, so 0x01020304 is written as 04 03 02 01.
            out.write(number >> (8 * i));
        }
    }

    public void writeSeparator() {
        out.write(0);
    }

    public void writeUser(String user) {
        writeText(user);
    }

    public void writePassword(String password) {
        writeText(password);
    }

    public void finish() {
        data = out.toByteArray();
    }

    public PacketWriter build() {
        // Returns the same writer without calling finish, so finish must be called first for data
        // to be filled.
        return this;
    }

    public int size() {
        return data.length;
    }
}
