/*
 * Singleton created eagerly that holds the server base URL; getInstance always returns the same
 * object. The URL stays null until setServerUrl is called, and any later call replaces it.
 */
package com.sydedex.mapapi.core;

/**
 * 地图服务器配置：瓦片、路况等请求都接在这个地址之后。地址由应用设置，没有设置时为 null。
 */
public final class ServerConfig {

    private static final ServerConfig instance = new ServerConfig();

    private String serverUrl = null;

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        return instance;
    }

    /**
     * 服务器地址，不以 / 结尾，例如 http://127.0.0.1:8080。
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
