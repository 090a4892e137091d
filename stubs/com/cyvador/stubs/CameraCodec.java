// Stand-in for the camera's stream formats (video frames and audio frames of the camera SDK): the
// plain formats that the stand-in camera (ShadowJVSUDT) sends and the stand-in decoders and audio
// codecs (ShadowJVS1, ShadowJVS5) read and write.
package com.cyvador.stubs;

import java.util.HashMap;

/**
 * Video: a frame describes a picture instead of carrying pixels. Every frame has
 * {@code 'J','V','F', kind, frameNo(4 LE), x(2 LE), y(2 LE)} (12 bytes; x and y per mille of the
 * free room, the place of the moving block); a key frame (kind 1) adds
 * {@code pattern, marks, background(2 LE RGB565), foreground(2 LE RGB565), width(2 LE),
 * height(2 LE), total(4 LE)} (26 bytes in all). A decoder keeps the last key frame of its channel
 * and draws the picture at the size it was opened with: background (striped for recordings),
 * {@code marks} small squares (the channel number) at the top left, the block, and for recordings
 * a progress bar of frameNo/total at the bottom.
 * <p>
 * Audio (8000 Hz mono): "card" frames are 320 signed 8-bit samples (JAD_D3 widens them to 640
 * bytes of 16-bit PCM, JAD_D4 narrows 640 bytes back to 320); "JVEA" frames are 60 bytes, one
 * signed byte per 8 samples (JVEA_D3 makes them from 960 bytes of 16-bit PCM, JVDEA_D2 turns them
 * back into 960 bytes).
 */
public final class CameraCodec {

    public static final int KEY = 1;
    public static final int DELTA = 2;
    public static final int DELTA_SIZE = 12;
    public static final int KEY_SIZE = 26;

    private CameraCodec() {
    }

    /** The last key frame a decoder saw on one channel, and the size it draws at. */
    public static final class Picture {
        public int width;
        public int height;
        boolean haveKey;
        int pattern;
        int marks;
        int background;
        int foreground;
        int total;
    }

    /** Pictures by channel (0-based window): the decoder table of ShadowJVS1 and of ShadowJVS5. */
    static final class Decoders extends HashMap<Integer, Picture> {
        void open(int channel, int width, int height) {
            Picture picture = new Picture();
            picture.width = width;
            picture.height = height;
            put(channel, picture);
        }

        /** As decode(Picture, ...), or -1 when the channel has no decoder open. */
        int decode(int channel, byte[] in, int length, byte[] out) {
            Picture picture = get(channel);
            return picture == null ? -1 : CameraCodec.decode(picture, in, length, out);
        }
    }

    public static byte[] keyFrame(int frameNo, int x, int y, int pattern, int marks, int background,
            int foreground, int width, int height, int total) {
        byte[] b = new byte[KEY_SIZE];
        head(b, KEY, frameNo, x, y);
        b[12] = (byte) pattern;
        b[13] = (byte) marks;
        put16(b, 14, background);
        put16(b, 16, foreground);
        put16(b, 18, width);
        put16(b, 20, height);
        put32(b, 22, total);
        return b;
    }

    public static byte[] deltaFrame(int frameNo, int x, int y) {
        byte[] b = new byte[DELTA_SIZE];
        head(b, DELTA, frameNo, x, y);
        return b;
    }

    private static void head(byte[] b, int kind, int frameNo, int x, int y) {
        b[0] = 'J';
        b[1] = 'V';
        b[2] = 'F';
        b[3] = (byte) kind;
        put32(b, 4, frameNo);
        put16(b, 8, x);
        put16(b, 10, y);
    }

    /**
     * Draws the frame {@code in[0..length)} into {@code out} as RGB565 at the picture's size.
     * Returns the number of bytes written, or -1 when nothing could be drawn (not a frame, a delta
     * before any key frame, or a buffer too small).
     */
    public static int decode(Picture picture, byte[] in, int length, byte[] out) {
        if (in == null || out == null || length < DELTA_SIZE || length > in.length || in[0] != 'J'
                || in[1] != 'V' || in[2] != 'F') {
            return -1;
        }
        int kind = in[3];
        if (kind == KEY) {
            if (length < KEY_SIZE) {
                return -1;
            }
            picture.pattern = in[12];
            picture.marks = in[13] & 0xff;
            picture.background = get16(in, 14);
            picture.foreground = get16(in, 16);
            picture.total = get32(in, 22);
            picture.haveKey = true;
        } else if (kind != DELTA || !picture.haveKey) {
            return -1;
        }
        int w = picture.width;
        int h = picture.height;
        if (w <= 0 || h <= 0 || w * h * 2 > out.length) {
            return -1;
        }
        int frameNo = get32(in, 4);
        int x = Math.min(1000, get16(in, 8));
        int y = Math.min(1000, get16(in, 10));
        int bg = picture.background;
        int dark = darker(bg);
        int stripe = Math.max(2, h / 18);
        for (int row = 0; row < h; row++) {
            int c = picture.pattern == 1 && (row / stripe) % 2 == 1 ? dark : bg;
            fillRow(out, w, row, 0, w, c);
        }
        int mark = Math.max(3, h / 24);
        for (int i = 0; i < picture.marks && (i + 1) * mark * 2 <= w; i++) {
            fillRect(out, w, h, mark + i * mark * 2, mark, mark, mark, picture.foreground);
        }
        int bw = Math.max(1, w / 6);
        int bh = Math.max(1, h / 6);
        fillRect(out, w, h, x * (w - bw) / 1000, y * (h - bh) / 1000, bw, bh, picture.foreground);
        if (picture.pattern == 1 && picture.total > 0) {
            int bar = Math.max(2, h / 40);
            int done = (int) ((long) w * Math.min(frameNo + 1, picture.total) / picture.total);
            fillRect(out, w, h, 0, h - bar, done, bar, picture.foreground);
        }
        return w * h * 2;
    }

    private static int darker(int c) {
        int r = (c >> 11) & 0x1f;
        int g = (c >> 5) & 0x3f;
        int b = c & 0x1f;
        return ((r * 2 / 3) << 11) | ((g * 2 / 3) << 5) | (b * 2 / 3);
    }

    private static void fillRect(byte[] out, int w, int h, int left, int top, int width, int height,
            int c) {
        for (int row = Math.max(0, top); row < Math.min(h, top + height); row++) {
            fillRow(out, w, row, Math.max(0, left), Math.min(w, left + width), c);
        }
    }

    private static void fillRow(byte[] out, int w, int row, int from, int to, int c) {
        byte lo = (byte) c;
        byte hi = (byte) (c >> 8);
        for (int i = (row * w + from) * 2, end = (row * w + to) * 2; i < end; i += 2) {
            out[i] = lo;
            out[i + 1] = hi;
        }
    }

    /** RGB565 of a hue (degrees) at the given brightness (0..1), full saturation. */
    public static int colour(int hue, double brightness) {
        double h = ((hue % 360) + 360) % 360 / 60.0;
        double f = h - Math.floor(h);
        double v = brightness;
        double p = 0;
        double q = v * (1 - f);
        double t = v * f;
        double r;
        double g;
        double b;
        switch ((int) h) {
        case 0: r = v; g = t; b = p; break;
        case 1: r = q; g = v; b = p; break;
        case 2: r = p; g = v; b = t; break;
        case 3: r = p; g = q; b = v; break;
        case 4: r = t; g = p; b = v; break;
        default: r = v; g = p; b = q; break;
        }
        return ((int) Math.round(r * 31) << 11) | ((int) Math.round(g * 63) << 5)
                | (int) Math.round(b * 31);
    }

    // ---- audio ----

    /** Widens 320 card samples to 640 bytes of 16-bit little-endian PCM; returns bytes written. */
    public static int cardDecode(byte[] in, byte[] out) {
        int n = Math.min(in == null ? 0 : in.length, out == null ? 0 : out.length / 2);
        for (int i = 0; i < n; i++) {
            out[2 * i] = 0;
            out[2 * i + 1] = in[i];
        }
        return n * 2;
    }

    /** Narrows {@code length} bytes of 16-bit PCM to one signed byte per sample. */
    public static int cardEncode(byte[] pcm, int length, byte[] out) {
        int n = Math.min(Math.min(length, pcm == null ? 0 : pcm.length) / 2,
                out == null ? 0 : out.length);
        for (int i = 0; i < n; i++) {
            out[i] = pcm[2 * i + 1];
        }
        return n;
    }

    /** 960 bytes (480 samples) of 16-bit PCM to 60 bytes: the mean of every 8 samples. */
    public static int jveaEncode(byte[] pcm, int length, byte[] out) {
        int samples = Math.min(length, pcm == null ? 0 : pcm.length) / 2;
        int n = Math.min(samples / 8, out == null ? 0 : out.length);
        for (int i = 0; i < n; i++) {
            int sum = 0;
            for (int k = 0; k < 8; k++) {
                int j = 2 * (8 * i + k);
                sum += (short) ((pcm[j] & 0xff) | (pcm[j + 1] << 8));
            }
            out[i] = (byte) ((sum / 8) >> 8);
        }
        return n;
    }

    /** Each JVEA byte back to 8 samples of 16-bit PCM (16 bytes); returns bytes written. */
    public static int jveaDecode(byte[] in, int length, byte[] out) {
        int n = Math.min(Math.min(length, in == null ? 0 : in.length),
                out == null ? 0 : out.length / 16);
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 8; k++) {
                out[16 * i + 2 * k] = 0;
                out[16 * i + 2 * k + 1] = in[i];
            }
        }
        return n * 16;
    }

    /** One sample (-1..1) of a tone as a signed 16-bit value. */
    public static short tone(double phase, double level) {
        return (short) Math.round(Math.sin(phase) * level * 12000);
    }

    // ---- little-endian helpers ----

    public static void put16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    public static void put32(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    public static int get16(byte[] b, int at) {
        return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8);
    }

    public static int get32(byte[] b, int at) {
        return (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8) | ((b[at + 2] & 0xff) << 16)
                | ((b[at + 3] & 0xff) << 24);
    }
}
