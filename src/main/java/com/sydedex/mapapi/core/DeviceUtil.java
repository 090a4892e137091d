/*
 * Keeps process-wide device state: an access key, the ANDROID_ID lookup and a cached HTTP proxy.
 * The proxy is built from the JVM properties http.proxyHost and http.proxyPort. getProxy re-reads
 * those properties through refresh() on every call, so the cached Proxy follows changes but is not
 * rebuilt when nothing has changed.
 */
package com.sydedex.mapapi.core;

import android.content.Context;
import android.provider.Settings;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 设备相关信息：访问 Key、设备标识和系统 HTTP 代理。
 */
public final class DeviceUtil {

    private static String key = null;
    /**
     * These fields are volatile, so values that refresh() writes on one thread are visible to
     * getProxy callers on other threads.
     */
    private static volatile Proxy proxy = null;
    private static volatile String proxyHost = null;
    private static volatile int proxyPort = -1;

    public static void setKey(String k) {
        key = k;
    }

    /**
     * 设备标识（ANDROID_ID），取不到时为空串。
     */
    public static String getDeviceId(Context context) {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * 系统设置的 HTTP 代理，没有代理时为 null（直接连接）。
     */
    public static Proxy getProxy(Context context) {
        refresh();
        return proxy;
    }

    /**
     * 重新读取系统代理设置，只有主机或端口变化时才重建代理对象。
     */
    public static void refresh() {
        String host = System.getProperty("http.proxyHost");
        // The port falls back to 80 when the property is missing or not a number; for example,
        // "abc" gives 80.
        int port = 80;
        String portValue = System.getProperty("http.proxyPort");
        if (portValue != null) {
            try {
                port = Integer.parseInt(portValue);
            } catch (NumberFormatException e) {
                port = 80;
            }
        }
        // A missing or empty host clears the cache, so getProxy returns null and callers connect
        // directly.
        if (host == null || host.length() == 0) {
            if (proxyHost != null) {
                proxyHost = null;
                proxy = null;
            }
        } else if (!host.equals(proxyHost) || port != proxyPort) {
            proxyHost = host;
            proxyPort = port;
            // createUnresolved leaves the DNS lookup of the proxy host until a connection is made.
            proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
        }
    }
}
