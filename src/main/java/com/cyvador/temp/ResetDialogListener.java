/*
 * A dialog button listener that returns the quick-setting screen to its starting state. If the
 * form is showing, it restores the scanned list first. It then resets the form, clears
 * reconnecting, marks the first channel disconnected and dismisses the dialog.
 */
package com.cyvador.temp;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.cyvador.util.BaseApp;

final class ResetDialogListener implements DialogInterface.OnClickListener {
    final JVQuickSettingActivity activity;

    ResetDialogListener(JVQuickSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs only while the form is visible. It clears both fields, hides the form, and shows
        // the scanned list scanResults again.
        if (activity.formLayout.getVisibility() != View.GONE) {
            activity.bannerImage = new ImageView(activity);
            activity.bannerImage.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.ipc_banner));
            activity.bannerImage.setVisibility(View.VISIBLE);
            activity.ssidEdit.setText("");
            activity.pwdEdit.setText("");
            activity.hintLayout.setVisibility(View.GONE);
            activity.formLayout.setVisibility(View.GONE);
            activity.buttonLayout.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.GONE);
            activity.listLayout.setVisibility(View.VISIBLE);
            // The adapter is given the shared BaseApp.scanResults and rebound, so the list shows
            // the last scan without starting a new one.
            activity.adapter.setScanResults(BaseApp.scanResults);
            activity.wifiListView.setAdapter(activity.adapter);
            activity.adapter.notifyDataSetChanged();
        }
        activity.showForm();
        activity.resetForm();
        activity.reconnecting = false;
        // Only the entry for 0 is changed. The size check means no lookup is made on an empty map.
        if (BaseApp.channelMap != null && BaseApp.channelMap.size() > 0) {
            BaseApp.channelMap.get(0).setConnected(false);
        }
        // Dismissal uses the same guard as the other dialog listeners.
        if (activity != null && !activity.isFinishing() && dialog != null) {
            dialog.dismiss();
        }
    }
}
