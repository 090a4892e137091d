/*
 * Handles the marker activity's status messages. Codes 0, 2 and 5 close the progress dialog and
 * show a toast, and 3 closes it and shows the settings dialog. Code 1 sets up the map view and
 * starts MarkerBitmapLoader, and 4, which that loader posts after its downloads, puts a fresh
 * MarkerOverlay on the map. Every branch reads and writes fields of the one activity it holds,
 * such as progressDialog, mapView and mapNavigator.
 */
package com.cyvador.temp;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sydedex.mapapi.map.MapView;

/**
 * JVMarkerActivity的消息Handler
 *
 */
final class MarkerMessageHandler extends Handler {
    
    final JVMarkerActivity activity;
    
    MarkerMessageHandler(JVMarkerActivity markerActivity) {
        this.activity = markerActivity;
    }
    
    /**
     * Exceptions from any branch are printed and swallowed here rather than passed on to the
     * looper.
     */
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
            case 0:
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                Toast.makeText(this.activity, R.string.str_no_device, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                try {
                    // mapView is looked up lazily and then reused, and case 4 repeats the same
                    // lookup, so either case can be the first to need it.
                    if (this.activity.mapView == null) {
                        this.activity.mapView = (MapView) this.activity.findViewById(R.id.main_mapView);
                    }
                    this.activity.mapView.k();
                    this.activity.mapNavigator = this.activity.mapView.g();
                    // The map is centred on the activity's centerPoint at zoom level 7 before the
                    // bitmap download starts.
                    this.activity.mapNavigator.setCenter(this.activity.centerPoint);
                    this.activity.mapNavigator.setZoomLevel(7);
                    // Loading runs on its own thread, and its message 4 comes back to the
                    // activity's handler once every bitmap is added.
                    new MarkerBitmapLoader(this.activity).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 2:
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                Toast.makeText(this.activity, R.string.str_failed_load_showpoint, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                this.activity.showSettingsDialog();
                break;
            case 4:
                // The marker drawable gets bounds equal to its intrinsic size before it is passed
                // to MarkerOverlay; for example, a 40x60 image gets the rectangle (0,0)-(40,60).
                Drawable drawable = this.activity.getResources().getDrawable(R.drawable.trans_dtz);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                try {
                    if (this.activity.mapView == null) {
                        this.activity.mapView = (MapView) this.activity.findViewById(R.id.main_mapView);
                    }
                    this.activity.mapView.k();
                    this.activity.mapNavigator = this.activity.mapView.g();
                    // A reload drops the overlay of the previous load first.
                    for (int i = this.activity.mapView.h().size() - 1; i >= 0; i--) {
                        if (this.activity.mapView.h().get(i) instanceof MarkerOverlay) {
                            this.activity.mapView.h().remove(i);
                        }
                    }
                    // The overlay is given overlayItems together with the markers list that the
                    // loader filled in the same order.
                    this.activity.mapView.h().add(new MarkerOverlay(drawable, this.activity, this.activity.overlayItems, this.activity.markerList, this.activity.markers));
                    // The progress dialog is closed only after the new overlay is attached.
                    if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                        this.activity.progressDialog.dismiss();
                    }
                    this.activity.mapView.setSelected(true);
                    // Zoom is set back to 7 each time markers are drawn, matching the level used
                    // in case 1.
                    this.activity.mapNavigator.setZoomLevel(7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                }
                Toast.makeText(this.activity, R.string.str_failed_load_showpoint, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
