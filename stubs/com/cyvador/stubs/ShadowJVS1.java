// Stand-in for the camera SDK's native library behind android.test.JVS1: the JVD04 video decoder,
// the card-audio codec (JAD_*), the JVDEA/JVEA audio codec and the "JP" recorder that writes the
// stream to a file. Formats: CameraCodec.
package com.cyvador.stubs;

import android.test.JVS1;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = JVS1.class, isInAndroidSdk = false)
public class ShadowJVS1 {

    private static final Object[] SEEN = new Object[1];

    private static final CameraCodec.Decoders decoders = new CameraCodec.Decoders();
    /** Card-audio decoder: open flag. */
    private static boolean cardOpen;

    private static FileOutputStream recording;
    private static String recordingPath;
    private static int recordedFrames;

    // ---- JVD04 video decoder ----

    @Implementation
    protected static synchronized void JVD04_InitSDK() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
    }

    @Implementation
    protected static synchronized void JVD04_DecodeOpen(int width, int height, int channel) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        decoders.open(channel, width, height);
    }

    @Implementation
    protected static synchronized void JVD04_DecodeClose(int channel) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        decoders.remove(channel);
    }

    /** Returns 0 when a picture was written into the RGB565 buffer, -1 otherwise. */
    @Implementation
    protected static synchronized int JVD04_DecodeOneFrame(byte[] in, byte[] outRgb565, int length,
            int channel, int keyFrame) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        // keyFrame is ignored. The result depends only on what CameraCodec.Decoders.decode returns
        // for the channel opened by JVD04_DecodeOpen: any positive count maps to 0, and zero or
        // less maps to -1.
        return decoders.decode(channel, in, length, outRgb565) > 0 ? 0 : -1;
    }

    // ---- JVDEA / JVEA audio codec (device types 0, 2, 3) ----

    @Implementation
    protected static synchronized void JVDEA_D1() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
    }

    /** Decodes a 60-byte JVEA frame into 960 bytes of 16-bit PCM; returns the bytes written. */
    @Implementation
    protected static int JVDEA_D2(byte[] in, int length, byte[] out) {
        return CameraCodec.jveaDecode(in, length, out);
    }

    /** Encodes 960 bytes of 16-bit PCM into 60 bytes; returns the encoded length. */
    @Implementation
    protected static int JVEA_D3(byte[] pcm, int length, byte[] out) {
        return CameraCodec.jveaEncode(pcm, length, out);
    }

    // ---- card audio codec ----

    @Implementation
    protected static synchronized void JAD_D1(int index, int audioType) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        // index and audioType are ignored. One flag covers every index, so JAD_D2 on any index
        // clears what JAD_D1 on another set.
        cardOpen = true;
    }

    @Implementation
    protected static synchronized void JAD_D2(int index) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        cardOpen = false;
    }

    /** Widens a 320-byte card frame into 640 bytes of 16-bit PCM; returns the bytes written. */
    @Implementation
    protected static int JAD_D3(int index, byte[] in, byte[] outPcm, int deviceType) {
        return CameraCodec.cardDecode(in, outPcm);
    }

    /** Narrows 640 bytes of 16-bit PCM into a 320-byte card frame; returns the bytes written. */
    @Implementation
    protected static int JAD_D4(int index, byte[] pcm, byte[] out, int length) {
        return CameraCodec.cardEncode(pcm, length, out);
    }

    // ---- JP recorder ----

    /** Starts a recording file: a "JVFR" header (width, height, frame rate) then the frames. */
    @Implementation
    protected static synchronized void JP_P1(String path, boolean video, boolean audio,
            int audioType, int width, int height, double frameRate, int flag) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        // The video, audio, audioType and flag arguments are ignored. Any file already open is
        // closed first, so only one recording exists at a time, whatever index JP_P2 and JP_P3
        // later pass.
        close();
        try {
            FileOutputStream out = new FileOutputStream(path);
            byte[] head = new byte[16];
            head[0] = 'J';
            head[1] = 'V';
            head[2] = 'F';
            head[3] = 'R';
            CameraCodec.put32(head, 4, width);
            CameraCodec.put32(head, 8, height);
            CameraCodec.put32(head, 12, (int) Math.round(frameRate * 1000));
            out.write(head);
            recording = out;
            recordingPath = path;
            recordedFrames = 0;
        } catch (IOException e) {
            recording = null;
            recordingPath = null;
        }
    }

    @Implementation
    protected static synchronized void JP_P2(int index) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        close();
    }

    /** Appends one frame: its length (4 bytes LE) then its bytes. */
    @Implementation
    protected static synchronized void JP_P3(byte[] frame, int length, int index, int type) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        if (recording == null || frame == null) {
            return;
        }
        int n = Math.min(length, frame.length);
        byte[] len = new byte[4];
        CameraCodec.put32(len, 0, n);
        try {
            recording.write(len);
            recording.write(frame, 0, n);
            recordedFrames++;
        } catch (IOException e) {
            close();
        }
    }

    private static void close() {
        if (recording != null) {
            try {
                recording.close();
            } catch (IOException e) {
                // the file stays as far as it was written
            }
            recording = null;
        }
    }

    // ---- for tests ----

    public static synchronized boolean isCardAudioOpen() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        return cardOpen;
    }

    public static synchronized boolean isRecording() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        return recording != null;
    }

    /** The path of the last file JP_P1 opened (kept after JP_P2). */
    public static synchronized String recordingPath() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        return recordingPath;
    }

    /** Frames appended to that file by JP_P3. */
    public static synchronized int recordedFrames() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        return recordedFrames;
    }

    @Resetter
    public static synchronized void reset() {
        close();
        decoders.clear();
        recordingPath = null;
        recordedFrames = 0;
        cardOpen = false;
    }
}
