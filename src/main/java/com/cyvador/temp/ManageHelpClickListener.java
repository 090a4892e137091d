/*
 * Closes the device-manage help screens. It hides the indicator and pager and stores false under
 * ShowManageHelp through the activity's preferences editor. When built with keepList false, it
 * also empties BaseApp.deviceRecords and rebinds the device list with no selection.
 */
package com.cyvador.temp;

import android.view.View;

import com.cyvador.util.BaseApp;

final class ManageHelpClickListener implements View.OnClickListener {

    final JVDeviceManageActivity activity;
    /**
     * When true, the device list and adapter are left as they are.
     */
    private final boolean keepList;

    ManageHelpClickListener(JVDeviceManageActivity activity, boolean keepList) {
        this.activity = activity;
        this.keepList = keepList;
    }

    @Override
    public final void onClick(View v) {
        activity.indicatorLayout.setVisibility(View.GONE);
        activity.editor.putBoolean("ShowManageHelp", false);
        // commit writes the preference synchronously, before the list work below.
        activity.editor.commit();
        
        if(keepList==false)
        {
        	BaseApp.deviceRecords.clear();
            // The list was just cleared, so this always sets savedDeviceCount to 0.
            BaseApp.savedDeviceCount = BaseApp.deviceRecords.size();
            activity.deviceAdapter.setDeviceList(BaseApp.deviceRecords);
            // -1 leaves no row highlighted.
            activity.deviceAdapter.selectedPosition=-1;

            activity.deviceListView.setAdapter(activity.deviceAdapter);
            activity.deviceAdapter.notifyDataSetChanged();
        }

        activity.helpPager.setVisibility(View.GONE);
        
    }
}
