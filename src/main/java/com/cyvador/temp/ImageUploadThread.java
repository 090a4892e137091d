package com.cyvador.temp;

import android.graphics.Bitmap;
import android.os.Environment;

import com.cyvador.util.AsyncImageLoader;
import com.cyvador.util.BaseApp;
import com.cyvador.util.Config;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.HttpUtil;
import com.cyvador.util.ImageInfo;
import com.cyvador.util.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * 图片上传线程.
 */
final class ImageUploadThread extends Thread {

    /**
     * 活动对象.
     */
    final JVPlayActivity activity;

    private Map params;

    private String fileName;

    private Bitmap bitmap;

    private ImageInfo image;

    private int index = 0;

    /**
     * Computed once, when the thread object is created.
     */
    String basePath = Environment.getExternalStorageDirectory() + "/";

    private int channel;

    public ImageUploadThread(final JVPlayActivity activity1,
                             String imgPath,
                             Map values,
                             ImageInfo images,
                             Bitmap img,
                             int i,
                             int channel1) {
        super();
        this.activity = activity1;
        this.fileName = imgPath;
        this.params = values;
        this.image = images;
        this.bitmap = img;
        this.index = i;
        this.channel = channel1;
    }

    @Override
    public void run() {
        // The file name is appended on every call, so run must execute once per instance.
        basePath = basePath + fileName;
        // A result of "2" or null counts as failure, and nothing is updated.
        String resultStr = HttpUtil.upload(fileName, params, basePath, Config.serverUrl);
        if (!"2".equals(resultStr) && (resultStr != null)) {

            // After success, the point index moves to channel. currentDevice is refreshed from
            // playDevices only when deviceIndex is in range.
            activity.setPointIndex(channel);

            if (BaseApp.playDevices != null
                    && activity.deviceIndex < BaseApp.playDevices.size()) {
                this.activity.currentDevice = (DeviceInfo) BaseApp.playDevices.get(activity.deviceIndex);
            }

            // No existing image (null or empty url) means an add; otherwise it is an update of
            // that image.
            if (image == null || "".equalsIgnoreCase(image.url)) {
                Logger.log(index + "添加图片Result--", resultStr);
                try {
                    JSONObject param = new JSONObject(resultStr);
                    int errorCode = param.getInt("ErrorCode");
                    // On ErrorCode 0, Location latitude and longitude go into the channel's
                    // username and ip fields, and Image becomes the channel's stream.
                    if (errorCode == 0) {
                        JSONObject p1 = new JSONObject(param.getString("Location"));
                        ((ChannelInfo) this.activity.currentDevice.
                                channels.get(index)).username = p1.getString("latitude");
                        ((ChannelInfo) this.activity.currentDevice.
                                channels.get(index)).ip = p1.getString("longitude");
                        JSONObject p = new JSONObject(param.getString("Image"));
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.url = p.getString("ImageUrl");
                        imageInfo.sort = p.getInt("Sort");
                        imageInfo.owner = p.getInt("Owner");
                        imageInfo.describe = p.getString("Describe");
                        imageInfo.language = p.getInt("language");
                        imageInfo.name = p.getString("Name");
                        imageInfo.oid = p.getInt("OID");
                        imageInfo.timeSpan = p.getLong("TimeSpan");
                        ((ChannelInfo) this.activity.currentDevice.channels.get(index)).stream = imageInfo;

                        // Cache key and camera entry share the form imageKeyPrefix + url. Only a
                        // live, unrecycled bitmap is cached.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            AsyncImageLoader.getInstance().cache.put(Config.imageKeyPrefix + imageInfo.url, bitmap);
                        }

                        // cameras and channels are written back to the playDevices entry at
                        // deviceIndex. Any exception here is printed and the remaining steps are
                        // dropped.
                        this.activity.currentDevice.cameras.add(Config.imageKeyPrefix + imageInfo.url);
                        ((DeviceInfo) BaseApp.playDevices.get(activity.deviceIndex)).cameras =
                                this.activity.currentDevice.cameras;
                        ((DeviceInfo) BaseApp.playDevices.get(activity.deviceIndex)).channels =
                                this.activity.currentDevice.channels;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.log(new StringBuilder(String.valueOf(index)).append("更新图片Result--").toString(), resultStr);
                JSONObject param = null;
                try {
                    param = new JSONObject(resultStr);
                    int errorCode = param.getInt("ErrorCode");
                    if (errorCode == 0) {
                        JSONObject p = new JSONObject(param.getString("Image"));
                        // Both the outer ErrorCode and the nested Image ErrorCode must be 0.
                        if (p.getInt("ErrorCode") == 0) {
                            // The old key leaves cameras and the cache first. A failure here is
                            // printed, but the update continues.
                            try {
                                this.activity.currentDevice.cameras.
                                        remove(Config.imageKeyPrefix + image.url);
                                AsyncImageLoader.getInstance().cache.
                                remove(Config.imageKeyPrefix + image.url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Stream fields change only when index is within channels. The new key
                            // is added to cameras in either case.
                            if (index < this.activity.currentDevice.channels.size()) {
                                ((ChannelInfo) activity.currentDevice.channels.get(index)).
                                        stream.url = p.getString("ImageUrl");
                                ((ChannelInfo) activity.currentDevice.channels.get(index)).
                                        stream.timeSpan = p.getLong("TimeSpan");

                                if (bitmap != null && !bitmap.isRecycled()) {
                                    AsyncImageLoader.getInstance().cache.put(Config.imageKeyPrefix + p.getString("ImageUrl"), bitmap);
                                }
                            }
                            activity.currentDevice.cameras.
                                    add(Config.imageKeyPrefix + p.getString("ImageUrl"));

                            // Write-back happens only when deviceIndex falls inside a non-empty
                            // playDevices.
                            if (BaseApp.playDevices != null && BaseApp.playDevices.size() != 0) {
                                if (activity.deviceIndex < BaseApp.playDevices.size()) {
                                    ((DeviceInfo) BaseApp.playDevices.get(activity.deviceIndex)).cameras =
                                            activity.currentDevice.cameras;
                                    ((DeviceInfo) BaseApp.playDevices.get(activity.deviceIndex)).channels =
                                            activity.currentDevice.channels;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
