/*
 * Two independent helpers: downloadBitmap looks in the cache before a blocking download, and
 * buildUrl escapes a URL string.
 */
package com.cyvador.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Loads a bitmap by URL through the shared AsyncImageLoader cache: a cached bitmap is returned at
 * once, otherwise it is downloaded (blocking) and cached.
 */
public final class BitmapUtil {

    public static Bitmap downloadBitmap(Context context, String url) {
        Bitmap bitmap = (Bitmap) AsyncImageLoader.getInstance().cache.get(url);
        // A failed download returns null and is not cached, so the next call tries the download
        // again.
        if (bitmap == null) {
            bitmap = AsyncImageLoader.downloadBitmap(url);
            if (bitmap != null) {
                AsyncImageLoader.getInstance().cache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    /** Percent-encodes the characters a URL cannot carry as they are (spaces, non-ASCII). */
    public static String buildUrl(String url) {
        StringBuilder sb = new StringBuilder();
        // Stepping by code point keeps a surrogate pair together, so a character outside the BMP
        // is encoded as one UTF-8 sequence.
        for (int i = 0; i < url.length(); i += Character.charCount(url.codePointAt(i))) {
            int c = url.codePointAt(i);
            // Printable ASCII from '!' to '~' is copied unchanged, including '%', '/' and '?', so
            // an escape already in the URL is kept as it is. "a b" becomes "a%20b".
            if (c > ' ' && c < 127) {
                sb.append((char) c);
            } else if (c == ' ') {
                sb.append("%20");
            } else {
                try {
                    // Every other character is percent-encoded as UTF-8, control characters and
                    // DEL included: 'é' becomes "%C3%A9".
                    sb.append(URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.appendCodePoint(c);
                }
            }
        }
        return sb.toString();
    }
}
