/*
 * Holds one device's fields and fills label, count and time from a comma-separated tag string.
 */
package com.cyvador.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DeviceRecord {
	public String name;
	public String address;
	public String serial;
	public String label = "";
	public int count = 0;
	public long time = 0;
	public String remark = "";
	public String extra = "";
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Quotes are stripped and the tag is split on commas. Items containing y:, c: or time: set
	 * label, count (via Integer.parseInt, which throws on a non-number) or time in epoch seconds.
	 * A tag with no comma is ignored. For example, "y:A,c:3" gives label A and count 3.
	 */
	public final void parseFields(String tag) {
		if ("".equalsIgnoreCase(tag.trim())) {
			return;
		}

		if (tag.contains(",")) {
			tag = tag.replace("\"", "");
			String[] arr = tag.split(",");
			if (arr != null) {
				for (int i = 0; i < arr.length; i++) {
					String item = arr[i];
					if (item.contains("y:")) {
						label = item.replace("y:", "");
					} else if (item.contains("c:")) {
						count = Integer.parseInt(item.replace("c:", ""));
					} else if (item.contains("time:")) {
						item = item.replace("time:", "");
						try {
							// An unparseable time is printed, and time keeps its earlier value.
							time = dateFormat.parse(item).getTime() / 1000;
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
