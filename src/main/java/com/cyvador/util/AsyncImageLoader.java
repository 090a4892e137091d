/*
 * Downloads bitmaps over HTTP and shares one loader object whose map caches bitmaps by URL.
 * loadBitmap returns a cached bitmap at once. Otherwise it starts a BitmapLoadThread with a
 * LoadCallback and returns null, so the result can only come through the callback. downloadBitmap
 * is a blocking static fetch that returns null when the request fails or the response code is not
 * 200.
 */
package com.cyvador.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class AsyncImageLoader
{ //图片缓存
  /**
   * Keys are URL strings. An entry whose value is null counts as missing in loadBitmap. The map is
   * raw, so values are cast on the way out.
   */
  public HashMap cache = new HashMap();

    
  
  public AsyncImageLoader()
  {
    if (this.cache == null)
      this.cache = new HashMap();
  }
  
  public static Bitmap downloadBitmap(String url) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The decode below only returns pixels because this flag is switched back to false just before
    // decoding.
    options.inJustDecodeBounds = true;
    options.inSampleSize = 1;
    // RGB_565 stores 2 bytes per pixel and has no alpha channel.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPurgeable = true;
    options.inInputShareable = true;
    Logger.log("无图", url);
    HttpURLConnection connection = null;
    BufferedInputStream stream = null;
    Bitmap bitmap = null;
    try {
      // This setting is static, so it applies to every HttpURLConnection created afterwards. A
      // redirect then comes back as a 3xx code, and no bitmap is returned.
      HttpURLConnection.setFollowRedirects(false);
      connection = (HttpURLConnection)new URL(url).openConnection();
      connection.setDoInput(true);
      connection.setConnectTimeout(15000);
      connection.connect();
      
      // Any other response code leaves bitmap null, and the caller gets null without an exception.
      if (connection.getResponseCode() == 200) {
        stream = new BufferedInputStream(connection.getInputStream());
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeStream(stream, null, options);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // The finally block still closes the stream and disconnects before this null is returned.
      return null;
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException closeException) {
          closeException.printStackTrace();
        }
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    return bitmap;
  }
  
  /**
   * Creates the shared loader on the first call and returns that same object on later calls.
   */
  public static AsyncImageLoader getInstance()
  {
    if (instance == null)
    {
      instance = new AsyncImageLoader();
    }
    return instance;
  }
  
  /**
   * 加载Bitmap
   * @param url URL
   * @param callback 回调
   * @return 缓存中的bitmap，没有时返回null并在线程中加载
   */
  public final Bitmap loadBitmap(String url, final BitmapCallback callback)
  {
    // A URL that is present with a null value falls through and is loaded again.
    if (cache.containsKey(url)) {
      Bitmap bitmap = (Bitmap)cache.get(url);
      if (bitmap != null) {
        return bitmap;
      }
    }
    
    LoadCallback loadCallback = new LoadCallback(this, callback, url);
    
    BitmapLoadThread loadThread = new BitmapLoadThread(this, url, loadCallback);
    loadThread.start();
    
    // Null tells the caller to wait for the callback. Each call for an uncached URL starts its own
    // thread, so repeated calls before a result arrives start separate downloads.
    return null;
  }

  private static AsyncImageLoader instance;

}
