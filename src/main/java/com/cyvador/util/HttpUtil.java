/*
 * Wraps HttpURLConnection for two calls: upload writes a multipart/form-data body by hand, and get
 * fetches a page. Both read a 200 answer through read, which gathers the whole stream and decodes
 * it as UTF-8. Each call opens and disconnects its own connection, so calls share nothing.
 */
package com.cyvador.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP helpers: the picture upload and a plain GET.
 */
public class HttpUtil {

    /**
     * Parts are split on this string, so it must not appear inside any field value or in the
     * file's bytes.
     */
    private static final String BOUNDARY = "----JVUploadBoundary";

    /**
     * Posts params as form fields and the file at filePath (as fileName) as a
     * multipart/form-data request to url. Returns the answer body, or "2" when the upload fails.
     */
    public static String upload(String fileName, Map params, String filePath, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 10 s to connect and 20 s for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // With null params, only the file part is sent.
            if (params != null) {
                Iterator it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // Each field becomes one part: the boundary line, its disposition header, a
                    // blank line, the value's toString and CRLF. Key "id" with value 5 gives
                    // --boundary, name="id", a blank line, then 5.
                    out.write(("--" + BOUNDARY + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                            + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            out.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(filePath);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The closing boundary ends in an extra "--", which marks the end of the body.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();
            // Any code other than 200, including other 2xx codes, is reported as "2".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "2";
            }
            return read(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return "2";
        } finally {
            if (conn != null) {
                // read(conn) has already finished before this finally block runs, so the answer is
                // complete when the connection is dropped.
                conn.disconnect();
            }
        }
    }

    /**
     * GETs url and returns the answer body, or null when the server answers other than 200.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? read(conn) : null;
        } finally {
            conn.disconnect();
        }
    }

    private static String read(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len; (len = in.read(buffer)) != -1;) {
            answer.write(buffer, 0, len);
        }
        in.close();
        // Always decoded as UTF-8, whatever charset the response declares.
        return answer.toString("UTF-8");
    }
}
