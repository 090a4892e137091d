/*
 * Finishes loading the detail screen when message 105 arrives, which LoadImageListThread posts
 * through BaseApp.detailHandler. It holds the activity weakly and drops messages once the activity
 * is gone or finishing. For every message it dismisses any showing progress dialog. For 105 it
 * then puts the product images into the zoom view and shows the bottom bar when the play details
 * are present.
 */
package com.cyvador.temp;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvador.util.BitmapUtil;
import com.cyvador.util.ImageInfo;
import com.cyvador.util.Config;

import java.lang.ref.WeakReference;

public final class DetailHandler extends Handler {

    private final WeakReference activityRef;

    public DetailHandler(JVNPDetailActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        JVNPDetailActivity activity = (JVNPDetailActivity) activityRef.get();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        switch (msg.what) {
            case 105:
                if (activity.imageList != null && activity.imageList.size() != 0) {
                    // Each image is downloaded here and set in turn on the same view, so only the
                    // last one stays shown.
                    for (int i = 0; i < activity.imageList.size(); i++) {
                        String url = Config.imageBaseUrl + ((ImageInfo) activity.imageList.get(i)).url;
                        Bitmap bitmap = BitmapUtil.downloadBitmap(activity, url);
                        activity.zoomImageView.setImageBitmap(bitmap);
                    }
                }
                // Shows the bar when ystNo, user and password are non-empty and channelCount is
                // non-zero. A null field still passes, because equalsIgnoreCase returns false for
                // null.
                if (activity.detailInfo != null
                        && !"".equalsIgnoreCase(activity.detailInfo.ystNo)
                        && !"".equalsIgnoreCase(activity.detailInfo.user)
                        && !"".equalsIgnoreCase(activity.detailInfo.password)
                        && activity.detailInfo.channelCount != 0) {
                    activity.bottomLayout.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;

        }

    }

}
