/*
 * Uploads a saved screenshot file to the server on a background thread and merges the server's
 * reply into the activity's current device. With no existing image, meaning null or an empty url,
 * the reply is read as a new image: location and image metadata are stored on the channel and the
 * bitmap is cached. With an existing image, the old cache key is dropped and the channel's image
 * url and timeSpan are updated. Both paths copy the device's cameras and channels back to
 * BaseApp.playDevices at deviceIndex.
 */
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

    /**
     * Form fields passed unchanged to HttpUtil.upload.
     */
    private Map params;

    /**
     * File name relative to the external storage root, also sent as the upload name.
     */
    private String fileName;

    private Bitmap bitmap;

    /**
     * The image already on the channel. Null or an empty url selects the add path, anything else
     * the update path.
     */
    private ImageInfo image;

    /**
     * Position in currentDevice.channels whose data the reply updates.
     */
    private int channelIndex = 0;

    /**
     * Holds only the external storage root until run appends fileName.
     */
    String basePath = Environment.getExternalStorageDirectory() + "/";

    /**
     * Passed to activity.setPointIndex once the upload returns a usable reply.
     */
    private int pointIndex;

    public ImageUploadThread(final JVPlayActivity activity,
                             String fileName,
                             Map params,
                             ImageInfo image,
                             Bitmap bitmap,
                             int channelIndex,
                             int pointIndex) {
        super();
        this.activity = activity;
        this.fileName = fileName;
        this.params = params;
        this.image = image;
        this.bitmap = bitmap;
        this.channelIndex = channelIndex;
        this.pointIndex = pointIndex;
    }

    @Override
    public void run() {
        // basePath is extended in place, so a root of "x/" with fileName "a.jpg" gives "x/a.jpg".
        basePath = basePath + fileName;
        String resultStr = HttpUtil.upload(fileName, params, basePath, Config.serverUrl);
        // A null reply or the string "2" ends the run without touching the activity.
        if (!"2".equals(resultStr) && (resultStr != null)) {

            // After success, the point index moves to pointIndex. currentDevice is refreshed from
            // playDevices only when deviceIndex is in range.
            activity.setPointIndex(pointIndex);

            if (BaseApp.playDevices != null
                    && activity.deviceIndex < BaseApp.playDevices.size()) {
                this.activity.currentDevice = (DeviceInfo) BaseApp.playDevices.get(activity.deviceIndex);
            }

            if (image == null || "".equalsIgnoreCase(image.url)) {
                Logger.log(channelIndex + "添加图片Result--", resultStr);
                try {
                    // A missing JSON key throws, and the catch below keeps whatever was already
                    // written, e.g. username and ip may be set while image is not.
                    JSONObject result = new JSONObject(resultStr);
                    int errorCode = result.getInt("ErrorCode");
                    // On ErrorCode 0, Location latitude and longitude go into the channel's
                    // username and ip fields, and Image becomes the channel's image.
                    if (errorCode == 0) {
                        JSONObject location = new JSONObject(result.getString("Location"));
                        ((ChannelInfo) this.activity.currentDevice.
                                channels.get(channelIndex)).username = location.getString("latitude");
                        ((ChannelInfo) this.activity.currentDevice.
                                channels.get(channelIndex)).ip = location.getString("longitude");
                        JSONObject imageObject = new JSONObject(result.getString("Image"));
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.url = imageObject.getString("ImageUrl");
                        imageInfo.sort = imageObject.getInt("Sort");
                        imageInfo.owner = imageObject.getInt("Owner");
                        imageInfo.describe = imageObject.getString("Describe");
                        imageInfo.language = imageObject.getInt("language");
                        imageInfo.name = imageObject.getString("Name");
                        imageInfo.oid = imageObject.getInt("OID");
                        imageInfo.timeSpan = imageObject.getLong("TimeSpan");
                        ((ChannelInfo) this.activity.currentDevice.channels.get(channelIndex)).image = imageInfo;

                        // A null or recycled bitmap is not cached, but the url is still stored and
                        // added to cameras.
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
                Logger.log(new StringBuilder(String.valueOf(channelIndex)).append("更新图片Result--").toString(), resultStr);
                // The update path needs ErrorCode 0 both at the top level and inside the Image
                // object.
                JSONObject result = null;
                try {
                    result = new JSONObject(resultStr);
                    int errorCode = result.getInt("ErrorCode");
                    if (errorCode == 0) {
                        JSONObject imageObject = new JSONObject(result.getString("Image"));
                        if (imageObject.getInt("ErrorCode") == 0) {
                            // Removal failures are printed and do not stop the new url from being
                            // stored.
                            try {
                                this.activity.currentDevice.cameras.
                                        remove(Config.imageKeyPrefix + image.url);
                                AsyncImageLoader.getInstance().cache.
                                remove(Config.imageKeyPrefix + image.url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Image fields change only when channelIndex is within channels. The new key
                            // is added to cameras in either case.
                            if (channelIndex < this.activity.currentDevice.channels.size()) {
                                ((ChannelInfo) activity.currentDevice.channels.get(channelIndex)).
                                        image.url = imageObject.getString("ImageUrl");
                                ((ChannelInfo) activity.currentDevice.channels.get(channelIndex)).
                                        image.timeSpan = imageObject.getLong("TimeSpan");

                                // The cache key is imageKeyPrefix plus the new ImageUrl, the same
                                // key added to cameras just after.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    AsyncImageLoader.getInstance().cache.put(Config.imageKeyPrefix + imageObject.getString("ImageUrl"), bitmap);
                                }
                            }
                            activity.currentDevice.cameras.
                                    add(Config.imageKeyPrefix + imageObject.getString("ImageUrl"));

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
