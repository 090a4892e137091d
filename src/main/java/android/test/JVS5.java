/*
 * A single static native decoder binding. Its argument order differs from JVS1's: the channel
 * comes first and the output buffer comes last.
 */
package android.test;

/**
 * The camera SDK's JVD05 video decoder (native library).
 */
public class JVS5 {

    public static native void JVD05_InitSDK();

    public static native void JVD05_DecodeOpen(int channel, int width, int height);

    public static native void JVD05_DecodeClose(int channel);

    /** Returns a positive count when a picture was written into the RGB565 buffer. */
    public static native int JVD05_DecodeOneFrame(int channel, int length, byte[] in, int flag,
            byte[] outRgb565);
}
