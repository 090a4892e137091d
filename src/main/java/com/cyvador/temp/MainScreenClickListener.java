/*
 * Routes clicks on the main device screen by view id. The add-device button toggles an inline add
 * panel. For user names with the reserved prefix outside local mode, that button opens the
 * bind-account screen instead. The save and advance buttons drive a two-step form: the first step
 * expands the user and password rows, and the second calls activity.addDevice(). Other ids open
 * the marker map, the more-features screen, device management and the QR scanner. All state lives
 * on the activity and in BaseApp and AccountUtils statics.
 */
package com.cyvador.temp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import barcode.zxing.activity.MipcaActivityCapture;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;

/**
 * Handles click events on the JVMainActivity screen, delegating behavior
 * to the appropriate launcher.
 */
final class MainScreenClickListener implements View.OnClickListener {

    final JVMainActivity activity;


    MainScreenClickListener(JVMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final Intent intent;
        switch (v.getId()) {
            case R.id.add_device:
                // Prefixed accounts outside local mode skip the panel entirely.
                // JVBindAccountActivity is started for a result with request code 184, and the
                // name is passed as the "PublicAccount" extra.
                if (AccountUtils.userName.startsWith("jovetech_pub_rd3_") && !BaseApp.isLocalMode) {
                    activity.publicAccount = AccountUtils.userName;
                    intent = new Intent();
                    intent.setClass(activity, JVBindAccountActivity.class);
                    intent.putExtra("PublicAccount", activity.publicAccount);
                    activity.startActivityForResult(intent, 184);
                } else {
                    // The small background is restored each time, because the advance case
                    // switches the panel to the big one.
                    activity.addDeviceLayout.setBackgroundResource(R.drawable.add_device_bg_small);
                    // GONE means this tap opens the panel; any other visibility means this tap
                    // closes it.
                    if (activity.addDeviceLayout.getVisibility() == View.GONE) {
                        // The help overlay appears only when prefs exist, "ShowAddHelp" is true
                        // (true when unset) and BaseApp.showHelp is on. HelpDismissListener writes
                        // false, so the overlay shows only until its first dismissal.
                        if (null != JVMainActivity.prefs && JVMainActivity.prefs.getBoolean("ShowAddHelp", true) && BaseApp.showHelp) {
                            // An existing dialog is reused; HelpDismissListener nulls this field
                            // after it dismisses the dialog.
                            if (null == activity.helpDialog) {
                                activity.helpDialog = new Dialog(activity, R.style.DialogFullScreen);
                            }
    						activity.helpDialog.setContentView(R.layout.help_layout_6);
    						final RelativeLayout helpLayout = (RelativeLayout) activity.helpDialog.findViewById(R.id.help6);
    						helpLayout.setVisibility(View.VISIBLE);
    						helpLayout.setOnClickListener(new HelpDismissListener(this,helpLayout));
    						activity.helpDialog.show();
                        }
                        // The panel opens collapsed: the user and password rows are hidden and
                        // refilled with the default strings from resources.
                        activity.addDeviceLayout.setVisibility(View.VISIBLE);
                        activity.addDeviceButton.setBackgroundResource(R.drawable.close);
                        activity.deviceUserLayout.setVisibility(View.GONE);
                        activity.devicePassLayout.setVisibility(View.GONE);
                        activity.deviceUserInput.setText(activity.getResources().getString(R.string.str_default_user));
                        activity.devicePassInput.setText(activity.getResources().getString(R.string.str_default_pass));
                    }
                    else {
                        // Closing hides the soft keyboard first. Any exception there is only
                        // logged, so the panel still closes.
                        try {
                            final InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                            if (activity.getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        	activity.addDeviceButton.setBackgroundResource(R.drawable.adddevice);
                            activity.addDeviceLayout.setVisibility(View.GONE);
                            // Clearing the number field means the panel is empty the next time it
                            // opens.
                            activity.deviceNumberInput.setText("");
                    }
                    // Both labels return to their collapsed text on every non-bind path, which
                    // undoes the swap made by the advance case.
                    activity.advanceButton.setText(R.string.login_str_advance);
                    activity.saveButton.setText(R.string.login_str_save);
                }
                // restore the selected idx to default value.
                activity.deviceAdapter.selectedPosition = -1;
                // This refresh runs on the bind path too, so the selection is cleared whichever
                // branch was taken.
                activity.deviceAdapter.notifyDataSetChanged();
                break;
            case R.id.showpoint:
            	// 防止多次进入标记点中
            	if (!BaseApp.isMapOpen) {
            		BaseApp.isMapOpen = true;
            		intent = new Intent();
            		intent.setClass(activity, JVMarkerActivity.class);
            		activity.startActivity(intent);
            	}
            	break;
            case R.id.back:
                intent = new Intent();
                intent.setClass(activity, JVMoreFeatureActivity.class);
                // The "DirectDisConn" extra is always passed as true.
                intent.putExtra("DirectDisConn", true);
                activity.startActivity(intent);
                break;
            case R.id.devicemanage:
                intent = new Intent();
                intent.setClass(activity, JVDeviceManageActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.savedevice:
                // Save has two roles. In the collapsed form, where the user rows are hidden, it
                // adds the device directly. In the expanded form, where advance has relabelled it
                // as cancel, it collapses the panel without adding anything.
                if (activity.deviceUserLayout.getVisibility() == View.GONE) {
                    activity.addDevice();
                } else {
                    final InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                    activity.addDeviceButton.setBackgroundResource(R.drawable.adddevice);
                    activity.addDeviceLayout.setVisibility(View.GONE);
                    activity.deviceUserLayout.setVisibility(View.GONE);
                    activity.devicePassLayout.setVisibility(View.GONE);
                    activity.advanceButton.setText(R.string.login_str_advance);
                    activity.saveButton.setText(R.string.login_str_save);
                    activity.deviceNumberInput.setText("");
                    // restore the selected idx to default value.
                    activity.deviceAdapter.selectedPosition = -1;
                    activity.deviceAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.scanqrcode:
                intent = new Intent(activity, MipcaActivityCapture.class);
                // Started for a result with request code 0.
                activity.startActivityForResult(intent, 0);
                break;
            case R.id.advance:
                // Advance also has two roles. The first tap expands the form and swaps the labels,
                // so advance reads save and save reads cancel. A tap while the form is expanded
                // calls addDevice.
                if (activity.deviceUserLayout.getVisibility() == View.GONE) {
                    activity.deviceUserLayout.setVisibility(View.VISIBLE);
                    activity.devicePassLayout.setVisibility(View.VISIBLE);
                    activity.advanceButton.setText(R.string.login_str_save);
                    activity.addDeviceLayout.setBackgroundResource(R.drawable.add_device_bg_big);
                    activity.saveButton.setText(R.string.str_cancel);
                } else {
                    activity.addDevice();
                }
                break;
            default:
                break;
        }
    }

}
