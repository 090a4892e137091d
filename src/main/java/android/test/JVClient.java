/*
 * Three static native calls: keep this phone online at a host and port, stop keeping it online,
 * and release.
 */
package android.test;

/**
 * The push client that keeps this phone online at the alarm-push server (native library).
 */
public class JVClient {

    public static native boolean JVKeepOnline(String host, int port, String imei, int type);

    public static native boolean JVStopKeepOnline();

    public static native void JVRelease();
}
