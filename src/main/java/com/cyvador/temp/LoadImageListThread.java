/*
 * Fetches product details off the UI thread and signals the detail handler when done. It loads
 * detailInfo for the activity's productId, token and locale and downloads each image URL once. It
 * then posts message 105 to BaseApp.detailHandler whether or not any images came back, so the
 * handler can still dismiss the dialog.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.BitmapUtil;
import com.cyvador.util.Logger;
import com.cyvador.util.ImageInfo;
import com.cyvador.util.Config;

import java.lang.ref.WeakReference;

final class LoadImageListThread extends Thread {
    /**
     * Held weakly so the thread does not keep a closed screen alive; it is read only once, at the
     * start.
     */
    private final WeakReference activityRef;

    public LoadImageListThread(JVNPDetailActivity activity) {
        activityRef = new WeakReference(activity);
    }

    public final void run() {
        super.run();
        JVNPDetailActivity activity = (JVNPDetailActivity) activityRef.get();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.detailInfo = AccountUtils.getProductDetail(activity.productId, activity.token, activity.locale);

        if (activity.detailInfo != null && activity.detailInfo.images != null && activity.detailInfo.images.size() != 0) {
            activity.imageList = activity.detailInfo.images;
            if (activity.imageList != null && activity.imageList.size() != 0) {
                for (int i=0;i<activity.imageList.size();i++){
                    String url = Config.imageBaseUrl + ((ImageInfo) activity.imageList.get(i)).url;
                    // The result is discarded here; the handler downloads the same URLs again on
                    // its own thread.
                    BitmapUtil.downloadBitmap(activity, url);
                    Logger.log("新品url", url + "");
                }
            }
        }

        Message message = BaseApp.detailHandler.obtainMessage();
        message.what = 105;
        BaseApp.detailHandler.sendMessage(message);
    }
}
