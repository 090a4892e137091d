/*
 * Every method here is a static native declaration, so all behaviour and any state sit in the
 * native library, and the class holds nothing in Java. Input and output travel in caller-owned
 * byte arrays, with lengths passed explicitly. The channel or index argument is the only thing
 * that ties one call to another.
 */
package android.test;

/**
 * The camera SDK's JVD04 video decoder, card-audio codec, JVDEA/JVEA audio codec and "JP" mp4
 * recorder (native library).
 */
public class JVS1 {

    public static native void JVD04_InitSDK();

    public static native void JVD04_DecodeOpen(int width, int height, int channel);

    public static native void JVD04_DecodeClose(int channel);

    /** Returns 0 when a picture was written into the RGB565 buffer. */
    public static native int JVD04_DecodeOneFrame(byte[] in, byte[] outRgb565, int length, int channel,
            int keyFrame);

    public static native void JVDEA_D1();

    public static native int JVDEA_D2(byte[] in, int length, byte[] out);

    public static native int JVEA_D3(byte[] pcm, int length, byte[] out);

    public static native void JAD_D1(int index, int audioType);

    public static native void JAD_D2(int index);

    public static native int JAD_D3(int index, byte[] in, byte[] outPcm, int deviceType);

    public static native int JAD_D4(int index, byte[] pcm, byte[] out, int length);

    public static native void JP_P1(String path, boolean video, boolean audio, int audioType, int width,
            int height, double frameRate, int flag);

    public static native void JP_P2(int index);

    public static native void JP_P3(byte[] frame, int length, int index, int type);
}
