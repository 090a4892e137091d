/*
 * Applies results posted by the edit-device workers and listeners to JVEditDeviceActivity: save
 * success or failure (222/223), delete success or failure (226/227), add-point success or failure
 * (228/229), and a list rebind (191). It holds the activity weakly and drops any message once the
 * activity is gone or finishing. For every message that passes that check, including unknown
 * codes, it also closes deleteDialog if that dialog is showing.
 */
package com.cyvador.temp;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvador.util.BaseApp;
import com.cyvador.util.DeviceInfo;

import java.lang.ref.WeakReference;

public final class EditDeviceHandler extends Handler {

    /**
     * A weak reference, so pending messages don't keep a closed activity alive; get() may return
     * null.
     */
    private final WeakReference activityRef;

    public EditDeviceHandler(JVEditDeviceActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {

        super.handleMessage(msg);
        JVEditDeviceActivity activity = (JVEditDeviceActivity) activityRef.get();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            // msg.arg1 is the list position to scroll to after the adapter is attached again.
            case 191:

                activity.detailLayout.setVisibility(View.GONE);
                activity.connectionList.setAdapter(activity.connectionAdapter);
                activity.connectionList.setSelection(msg.arg1);

                activity.connectionAdapter.notifyDataSetChanged();
                break;
            case 222:
                // The in-memory device takes the edit boxes' current text only here, on success,
                // so a failed save leaves it unchanged.
                activity.device.alias = activity.nicknameEdit.getText().toString();
                activity.device.user = activity.usernameEdit.getText().toString();
                activity.device.password = activity.passwordEdit.getText().toString();
                activity.showToast(activity.getResources().getString(R.string.login_str_device_edit_success));

                break;
            case 223:

                activity.showToast(activity.getResources().getString(R.string.login_str_device_edit_failed));

                break;
            case 226:

                activity.showToast(activity.getResources().getString(R.string.login_str_device_delete_success));

                // When no devices remain, deviceListEmptied is set to true.
                if(BaseApp.deviceRecords==null || BaseApp.deviceRecords.size()==0)
                {
                    BaseApp.deviceListEmptied = true;
                }

                // The screen closes after a successful delete.
                activity.finish();

                break;
            case 227:

                activity.showToast(activity.getResources().getString(R.string.login_str_device_delete_failed));

                break;
            case 228:

                if(BaseApp.deviceRecords!=null && BaseApp.deviceRecords.size()!=0)
                {
                    // The list is re-sorted and the device read again at deviceIndex, since the
                    // sorted list may hold a different object there; an out-of-range index keeps
                    // the old device.
                    BaseApp.deviceRecords = BaseApp.sortChannelSlots(BaseApp.deviceRecords);
                    if(activity.deviceIndex<BaseApp.deviceRecords.size())
                    {
                        activity.device = (DeviceInfo) BaseApp.deviceRecords.get(activity.deviceIndex);
                    }
                }

                activity.connectionAdapter.setDevice(activity.device, activity.deviceIndex);
                activity.connectionList.setAdapter(activity.connectionAdapter);
                activity.connectionAdapter.notifyDataSetChanged();

                activity.showToast(activity.getResources().getString(R.string.login_str_point_add_success));

                break;
            case 229:
                activity.showToast(activity.getResources().getString(R.string.login_str_point_add_failed));

                break;
            default:
                break;
        }

        if (activity.deleteDialog != null && activity.deleteDialog.isShowing()) {
            activity.deleteDialog.dismiss();
        }
    }
}
