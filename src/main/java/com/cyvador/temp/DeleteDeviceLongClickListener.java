/*
 * Long-click handler on a view of JVEditDeviceActivity that asks for confirmation before deleting
 * its device, with ConfirmDeleteListener and CancelDeleteListener as the two buttons.
 */
package com.cyvador.temp;

import android.app.AlertDialog;
import android.view.View;

final class DeleteDeviceLongClickListener implements View.OnLongClickListener {

    final JVEditDeviceActivity activity;

    DeleteDeviceLongClickListener(JVEditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    final public boolean onLongClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.str_delete_sure);
        builder.setTitle(R.string.str_delete_tip);
        builder.setPositiveButton(R.string.str_sure, new ConfirmDeleteListener(this));
        builder.setNegativeButton(R.string.str_cancel, new CancelDeleteListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();

        // Returning false leaves the long click unconsumed, so the view's normal click handling
        // can still run on release.
        return false;
    }
}
