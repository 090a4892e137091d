// Stand-in for the camera SDK's JVD05 video decoder library behind android.test.JVS5 (native):
// decodes the stand-in camera's frames (CameraCodec) into RGB565 pixels.
package com.cyvador.stubs;

import android.test.JVS5;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = JVS5.class, isInAndroidSdk = false)
public class ShadowJVS5 {

    private static final Object[] SEEN = new Object[1];

    private static final CameraCodec.Decoders decoders = new CameraCodec.Decoders();

    @Implementation
    protected static synchronized void JVD05_InitSDK() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
    }

    @Implementation
    protected static synchronized void JVD05_DecodeOpen(int channel, int width, int height) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        decoders.open(channel, width, height);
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
        // flag is ignored, and a zero or negative result from CameraCodec.Decoders.decode is
        // clamped to 0.
        return Math.max(0, decoders.decode(channel, in, length, outRgb565));
    }

    @Resetter
    public static synchronized void reset() {
        decoders.clear();
    }
}
