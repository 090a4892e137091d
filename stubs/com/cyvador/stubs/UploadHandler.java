/*
 * Stand-in for the app's picture server: it takes the channel snapshots the play screen uploads
 * (util.HttpUtil.upload, a multipart POST with the fields cmd (Add/Update), img_oid, chn_oid,
 * description, lat, lng and the picture as "file") and keeps them in memory. Add makes a new
 * picture record, Update replaces the picture of record img_oid; the answer is the JSON that
 * temp.ImageUploadThread reads: {"ErrorCode", "Location":{"latitude","longitude"}, "Image":{"ImageUrl",
 * "Sort", "Owner", "Describe", "language", "Name", "OID", "TimeSpan", "ErrorCode"}}. A GET of a
 * picture's ImageUrl (relative to util.Config.imageKeyPrefix) returns the stored bytes.
 * Mount at "/upload" of WebServer (util.Config.serverUrl) and at "/images/chn/" (the pictures).
 */
package com.cyvador.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadHandler implements HttpHandler {

    /** One stored picture. */
    static final class Picture {
        int oid;
        String url;
        String name;
        String describe;
        long timeSpan;
        byte[] bytes;
    }

    private static final Map<Integer, Picture> byOid = new HashMap<Integer, Picture>();
    private static final Map<String, Picture> byUrl = new HashMap<String, Picture>();
    private static int nextOid = 1;

    /** The stored bytes of the picture at url (as the server answered it), or null. */
    public static synchronized byte[] picture(String url) {
        Picture p = byUrl.get(url);
        return p == null ? null : p.bytes;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                body = upload(exchange).toString().getBytes("UTF-8");
            } else if ("GET".equals(exchange.getRequestMethod())) {
                String path = exchange.getRequestURI().getPath();
                int at = path.indexOf("chn/");
                byte[] bytes = at < 0 ? null : picture(path.substring(at));
                if (bytes == null) {
                    status = 404;
                    body = new byte[0];
                } else {
                    type = "image/png";
                    body = bytes;
                }
            } else {
                status = 405;
                body = new byte[0];
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        WebServer.send(exchange, status, type, body);
    }

    private static JSONObject upload(HttpExchange exchange) throws IOException, JSONException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        Map<String, String> fileNames = new HashMap<String, String>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            parse(readAll(exchange.getRequestBody()), contentType.substring(b + 9), parts, fileNames);
        }
        JSONObject answer = new JSONObject();
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            answer.put("ErrorCode", 1);
            return answer;
        }
        String cmd = text(parts, "cmd");
        long now = System.currentTimeMillis();
        Picture p;
        synchronized (UploadHandler.class) {
            if ("Update".equalsIgnoreCase(cmd)) {
                int oid;
                try {
                    oid = Integer.parseInt(text(parts, "img_oid"));
                } catch (NumberFormatException e) {
                    oid = -1;
                }
                p = byOid.get(oid);
                if (p == null) {
                    answer.put("ErrorCode", 0);
                    answer.put("Image", new JSONObject().put("ErrorCode", 1));
                    return answer;
                }
                byUrl.remove(p.url);
            } else {
                p = new Picture();
                p.oid = nextOid++;
                byOid.put(p.oid, p);
            }
            // a new url per upload, so the app's picture cache takes the new picture
            p.url = "chn/" + text(parts, "chn_oid") + "_" + p.oid + "_" + now + ".png";
            p.name = fileNames.containsKey("file") ? fileNames.get("file") : "";
            p.describe = text(parts, "description");
            p.timeSpan = now;
            p.bytes = file;
            byUrl.put(p.url, p);
        }
        JSONObject image = new JSONObject();
        image.put("ImageUrl", p.url);
        image.put("Sort", 0);
        image.put("Owner", 0);
        image.put("Describe", p.describe);
        image.put("language", 0);
        image.put("Name", p.name);
        image.put("OID", p.oid);
        image.put("TimeSpan", p.timeSpan);
        image.put("ErrorCode", 0);
        answer.put("ErrorCode", 0);
        answer.put("Location", new JSONObject().put("latitude", text(parts, "lat"))
                .put("longitude", text(parts, "lng")));
        answer.put("Image", image);
        return answer;
    }

    private static String text(Map<String, byte[]> parts, String name) throws IOException {
        byte[] v = parts.get(name);
        return v == null ? "" : new String(v, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Splits a multipart/form-data body into its named parts. */
    private static void parse(byte[] body, String boundary, Map<String, byte[]> parts,
            Map<String, String> fileNames) throws IOException {
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, "UTF-8");
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attribute(head, "name");
            if (name != null) {
                parts.put(name, data);
                String fileName = attribute(head, "filename");
                if (fileName != null) {
                    fileNames.put(name, fileName);
                }
            }
            pos = next;
        }
    }

    private static String attribute(String head, String key) {
        String marker = " " + key + "=\"";
        int a = head.indexOf(marker);
        if (a < 0) {
            marker = ";" + key + "=\"";
            a = head.indexOf(marker);
        }
        if (a < 0) {
            return null;
        }
        int s = a + marker.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
