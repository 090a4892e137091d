/*
 * Plain holder for one decoded traffic segment and its point list.
 */
package com.sydedex.mapapi.map;

import java.util.ArrayList;
import java.util.List;

final class TrafficSegment {
	List points;
	int length;
	int congestion;
	int segmentId;
	int speedLevel;

	public TrafficSegment() {
		points = new ArrayList();
	}
}
