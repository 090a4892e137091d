// Stand-in for the push client library behind android.test.JVClient (native) and the push server
// it keeps the phone online at: the server is played in memory.
package com.cyvador.stubs;

import android.test.JVClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = JVClient.class, isInAndroidSdk = false)
public class ShadowJVClient {

    private static final Object[] SEEN = new Object[1];

    /** Where the in-memory push server listens; null host = it answers any address. */
    private static String serverHost;
    private static int serverPort;

    private static boolean online;
    private static int port;
    private static boolean released;

    /**
     * Registers the phone (imei) at the push server host:port. True when the address reaches the
     * server and the phone has an id to register under.
     */
    @Implementation
    protected static synchronized boolean JVKeepOnline(String host, int port, String imei,
            int type) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        ShadowJVClient.port = port;
        // The type argument is ignored, and no socket is opened. A host counts as reached when it
        // is non-empty, the port is in 1..65535, and either no server address is set or the host
        // matches it (ignoring case) with the same port.
        boolean reached = host != null && host.length() > 0 && port > 0 && port < 65536
                && (serverHost == null
                        || (serverHost.equalsIgnoreCase(host) && serverPort == port));
        online = reached && imei != null && imei.length() > 0;
        released = false;
        return online;
    }

    /** Ends the registration; true when the phone was online. */
    @Implementation
    protected static synchronized boolean JVStopKeepOnline() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        boolean was = online;
        online = false;
        return was;
    }

    @Implementation
    protected static synchronized void JVRelease() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        online = false;
        released = true;
    }

    // ---- for tests and the start ----

    /** Makes the in-memory push server listen at host:port only (null = any address). */
    public static synchronized void setServer(String host, int port) {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        serverHost = host;
        serverPort = port;
    }

    public static synchronized boolean isOnline() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        return online;
    }

    public static synchronized int port() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        return port;
    }

    public static synchronized boolean isReleased() {
        if (ShadowJVSUDT.newTest(SEEN)) {
            reset();
        }
        return released;
    }

    @Resetter
    public static synchronized void reset() {
        serverHost = null;
        serverPort = 0;
        online = false;
        port = 0;
        released = false;
    }
}
