/*
 * Holder grouping a layout, four buttons, a title, an icon, an input field and a table for a
 * DeviceListPanel; ClearTextClickListener clears its input.
 */
package com.cyvador.util;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

final class EditDeviceViews {
	final DeviceListPanel owner;

	RelativeLayout container;
	Button clearButton;
	Button saveButton;
	Button closeButton;
	Button fourthButton;
	TextView title;
	ImageView icon;
	EditText input;
	TableLayout table;

	EditDeviceViews(DeviceListPanel panel) {
		owner = panel;
	}
}
