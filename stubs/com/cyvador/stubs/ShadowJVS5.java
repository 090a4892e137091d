// Stand-in for the camera SDK's JVD05 video decoder library behind android.test.JVS5 (native):
// decodes the stand-in camera's frames (CameraCodec) into RGB565 pixels.
package com.cyvador.stubs;

import android.test.JVS5;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = JVS5.class, isInAndroidSdk = false)
public class ShadowJVS5 {

    private static final Object[] SEEN = new Object[1];

    private static final Map<Integer, CameraCodec.Picture> decoders = new HashMap<>();
    private static boolean initialized;

    @Implementation
    protected static synchronized void JVD05_InitSDK() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        initialized = true;
    }

    @Implementation
    protected static synchronized void JVD05_DecodeOpen(int channel, int width, int height) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        CameraCodec.Picture picture = new CameraCodec.Picture();
        picture.width = width;
        picture.height = height;
        decoders.put(channel, picture);
    }

    @Implementation
    protected static synchronized void JVD05_DecodeClose(int channel) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        decoders.remove(channel);
    }

    /** Returns the number of RGB565 bytes written (> 0), or 0 when no picture came out. */
    @Implementation
    protected static synchronized int JVD05_DecodeOneFrame(int channel, int length, byte[] in,
            int flag, byte[] outRgb565) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        CameraCodec.Picture picture = decoders.get(channel);
        if (picture == null) {
            return 0;
        }
        return Math.max(0, CameraCodec.decode(picture, in, length, outRgb565));
    }

    // ---- for tests ----

    public static synchronized boolean isInitialized() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        return initialized;
    }

    /** The size the decoder of a channel (0-based window) is open at, or null when closed. */
    public static synchronized int[] openSize(int channel) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        CameraCodec.Picture p = decoders.get(channel);
        return p == null ? null : new int[] { p.width, p.height };
    }

    @Resetter
    public static synchronized void reset() {
        decoders.clear();
    }
}
