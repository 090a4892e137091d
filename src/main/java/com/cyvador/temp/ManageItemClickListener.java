/*
 * Keeps one highlighted row in the device-manage list: the activity and its adapter hold the same
 * selectedPosition, with -1 meaning none, and each tap rebinds the adapter and scrolls back to the
 * tapped row.
 */
package com.cyvador.temp;

import android.view.View;
import android.widget.AdapterView;

/**
 * Toggles the row selection. Tapping the selected row clears it to -1; tapping any other row
 * selects that row.
 */
final class ManageItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The screen whose selection fields, adapter and list view this listener writes to on each
     * tap.
     */
    final JVDeviceManageActivity activity;

    ManageItemClickListener(JVDeviceManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The activity and the adapter keep the same selectedPosition, so the highlight matches
        // the stored choice.
        if (activity.selectedPosition == position) {
            activity.selectedPosition = -1;
            activity.deviceAdapter.selectedPosition = -1;
        } else {
            activity.selectedPosition = position;
            activity.deviceAdapter.selectedPosition = position;
        }
        // Setting the adapter again resets the scroll, so setSelection brings the tapped row back
        // into view.
        activity.deviceListView.setAdapter(activity.deviceAdapter);
        activity.deviceAdapter.notifyDataSetChanged();
        // The offset is one on both branches: tapping row 3 selects or clears it and then calls
        // setSelection(4).
        activity.deviceListView.setSelection(position + 1);
    }
}
