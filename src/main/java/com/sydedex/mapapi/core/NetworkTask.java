/*
 * Template for one HTTP GET. fetch() gets the URL from buildUrl, opens it through HttpUtils with
 * the stored proxy, and hands the body stream to parseResponse. When parseResponse yields null,
 * fetch returns getDefaultResult instead. Subclasses supply only these three hooks.
 */
package com.sydedex.mapapi.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;

/**
 * 一次 HTTP GET 请求：子类给出 URL 并解析应答，解析结果为 null 时返回默认结果。
 */
public abstract class NetworkTask {

    protected Object task;
    protected Proxy proxy;
    protected String baseUrl;
    protected String key;

    public NetworkTask(Object task, Proxy proxy, String baseUrl, String key) {
        this.task = task;
        this.proxy = proxy;
        this.baseUrl = baseUrl;
        this.key = key;
    }

    protected abstract Object getDefaultResult();

    protected abstract Object parseResponse(InputStream inputStream) throws NetworkException;

    protected abstract String buildUrl();

    /**
     * 打开连接、解析应答并断开连接。
     */
    public Object fetch() throws NetworkException {
        HttpURLConnection connection = HttpUtils.openConnection(buildUrl(), proxy);
        try {
            Object result = parseResponse(connection.getInputStream());
            return result != null ? result : getDefaultResult();
        } catch (IOException e) {
            throw new NetworkException("IO 操作异常 - IOException");
        } finally {
            // disconnect sits in finally, so it runs after a result, a null result or an exception
            // alike.
            connection.disconnect();
        }
    }
}
