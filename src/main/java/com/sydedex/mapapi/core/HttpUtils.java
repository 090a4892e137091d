/*
 * Opens GET connections over HTTP and drains response streams into byte arrays, turning each
 * caught I/O failure into a NetworkException with a fixed message. openConnection uses the given
 * proxy unless it is null or NetConfig.proxyDisabled is set. It connects with fixed timeouts and
 * returns the connection only after an HTTP 200 status. The returned connection's stream can then
 * be handed to readStream, which closes that stream itself when done.
 */
package com.sydedex.mapapi.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Http请求工具
 */

public final class HttpUtils {

    public static HttpURLConnection openConnection(String path, Proxy proxy) throws NetworkException {
        if (null == path) {
            // A null path is rejected before any URL parsing; other malformed strings fail later
            // through MalformedURLException.
            throw new NetworkException("无效的参数 - IllegalArgumentException");
        }
        URL url;
        HttpURLConnection connection = null;
        try {
            url = new URL(path);
            // The proxy is used only when one is supplied and proxies are not globally disabled
            // through NetConfig.proxyDisabled; otherwise the default connection is opened.
            if (proxy != null && !NetConfig.proxyDisabled){
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestMethod("GET");

            // Timeouts are in milliseconds: 10 seconds to establish the connection and 20 seconds
            // for each blocking read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();
            // Any status other than 200, such as 204 or 404, fails the call even though the
            // connection itself succeeded.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new NetworkException("http连接失败 - ConnectionException");
            }
            return connection;

        } catch (UnknownHostException e) {
            closeConnection(connection);
            throw new NetworkException("未知主机 - UnKnowHostException");
        } catch (MalformedURLException e) {
            // Here connection is still null because the URL constructor threw, so closeConnection
            // does nothing.
            closeConnection(connection);
            throw new NetworkException("url异常 - MalformedURLException");
        } catch (ProtocolException e) {
            closeConnection(connection);
            throw new NetworkException("协议解析错误 - ProtocolException");
        } catch (SocketTimeoutException e) {
            closeConnection(connection);
            throw new NetworkException("socket 连接超时 - SocketTimeoutException");
        } catch (IOException e) {
            closeConnection(connection);
            throw new NetworkException("IO 操作异常 - IOException");
        }

    }

    /**
     * 关闭连接
     * 
     * @param connection
     */
    private static void closeConnection(HttpURLConnection connection) {
        if (null != connection) {
            connection.disconnect();
        }
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1, so a 2500-byte body
     * needs at least three reads.
     */
    public static byte[] readStream(InputStream inputStream) throws NetworkException {
        byte[] buf = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            buf = new byte[1024];
            int read = -1;
            while ((read = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, read);
                baos.flush();
            }
        } catch (IOException e) {
            throw new NetworkException("IO 操作异常 - IOException");
        } finally {
            // Closing runs whether or not reading failed; a failure here throws a new
            // NetworkException that replaces any exception from the read loop.
            try {
                baos.close();
            } catch (IOException e) {
                throw new NetworkException("IO 操作异常 - IOException");
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw new NetworkException("IO 操作异常 - IOException");
                }
            }
        }
        // The bytes are still available after close because closing a ByteArrayOutputStream has no
        // effect.
        return baos.toByteArray();
    }

}
