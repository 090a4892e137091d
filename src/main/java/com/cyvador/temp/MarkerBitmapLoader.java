/*
 * Background thread that fetches one bitmap per overlay item of a marker activity into that
 * activity's markers list, then posts message 4 to the activity's handler. The activity is held
 * weakly, and the work is skipped if the activity has been collected or is finishing.
 */
package com.cyvador.temp;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.cyvador.util.Config;
import com.cyvador.util.BitmapUtil;
import com.sydedex.mapapi.core.OverlayItem;

import java.lang.ref.WeakReference;

/**
 * 加载图片地址对应的图片bitmap到BitmapList
 *
 */
final class MarkerBitmapLoader extends Thread {
    
    private final WeakReference activityRef;
    
    public MarkerBitmapLoader(JVMarkerActivity markerActivity) {
        this.activityRef = new WeakReference(markerActivity);
    }
    
    public final void run() {
        super.run();
        JVMarkerActivity activity = (JVMarkerActivity)this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            int i;
            Bitmap bitmap;
            // Appending in item order keeps markers index-aligned with overlayItems; an exception
            // from any download ends the loop, and message 4 is not sent.
            for (i = 0; i < activity.overlayItems.size(); ++i) {
                bitmap = BitmapUtil.downloadBitmap(activity,
                        BitmapUtil.buildUrl(Config.imageBaseUrl + ((OverlayItem) activity.overlayItems.get(i)).c()));
                activity.markers.add(bitmap);
            }
            Log.e("tags", "markerBitmapListSize: " + activity.markers.size());
            Message message = activity.handler.obtainMessage();
            message.what = 4;
            activity.handler.sendMessage(message);
        } catch (Exception e) {

        }
    }
}
