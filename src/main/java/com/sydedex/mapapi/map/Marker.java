package com.sydedex.mapapi.map;

import com.a.a.dj;
import com.a.a.dp;
import com.a.a.dq;
import com.a.a.ds;

public final class Marker extends com.a.a.cu implements TrafficEventOrBuilder {
	private static final Marker defaultInstance = new Marker();
	private byte memoizedIsInitialized = -1;
	private int memoizedSize = -1;
	/**
	 * Presence bits: 1 id, 2 roadName, 4 direction, 8 description, 16 level, 32 remark, 64
	 * latitude, 128 longitude, 256 radius, 512 constructionTerm.
	 */
	int flags;
	long id;
	/**
	 * The text fields hold either a String or a com.a.a.f, and the getters convert on read.
	 */
	Object roadName;
	Object direction;
	Object description;
	int level;
	com.a.a.f remark;
	double latitude;
	double longitude;
	double radius;
	TrafficEventType constructionTerm;

	static  {
		defaultInstance.id = 0L;
		defaultInstance.roadName = "";
		defaultInstance.direction = "";
		defaultInstance.description = "";
		defaultInstance.level = 0;
		defaultInstance.remark = com.a.a.f.a;
		defaultInstance.latitude = 0.0D;
		defaultInstance.longitude = 0.0D;
		defaultInstance.radius = 0.0D;
		// An absent constructionTerm still reads as CONSTRUCTION_LONG_TERM. Use
		// hasConstructionTerm to tell unset from set.
		defaultInstance.constructionTerm = TrafficEventType.CONSTRUCTION_LONG_TERM;
	}

	private Marker() {
	}

	private Marker(MarkerBuilder markerbuilder) {
		super(markerbuilder);
	}

	Marker(MarkerBuilder markerbuilder, byte unused) {
		this(markerbuilder);
	}

	public static MarkerBuilder newBuilder() {
		return new MarkerBuilder();
	}

	public static Marker getDefaultInstance() {
		return defaultInstance;
	}

	public static final com.a.a.bw getDescriptor() {
		return TrafficProtos.markerDescriptor;
	}

	public final boolean hasRadius() {
		return (flags & 256) == 256;
	}

	public final double getRadius() {
		return radius;
	}

	public final boolean hasConstructionTerm() {
		return (flags & 512) == 512;
	}

	public final TrafficEventType getConstructionTerm() {
		return constructionTerm;
	}

	@Override
	protected final dq a(com.a.a.cx parent) {
		return new MarkerBuilder(parent, (byte) 0);
	}

	@Override
	public final boolean a() {
		byte state = memoizedIsInitialized;
		// The cache is only ever set to 1 here, so this always returns true.
		if (state == -1) {
			memoizedIsInitialized = 1;
			return true;
		}
		return state == 1;
	}

	@Override
	protected final com.a.a.db d() {
		return TrafficProtos.markerFieldAccessorTable;
	}

	public final boolean hasId() {
		return (flags & 1) == 1;
	}

	public final long getId() {
		return id;
	}

	public final boolean hasRoadName() {
		return (flags & 2) == 2;
	}

	public final String getRoadName() {
		Object obj = roadName;
		if (obj instanceof String) {
			return (String) obj;
		}
		com.a.a.f f = (com.a.a.f) obj;
		String s = f.c();
		// The decoded String replaces the stored bytes only when dj.a accepts them. Otherwise
		// every call decodes again.
		if (dj.a(f)) {
			roadName = s;
		}
		return s;
	}

	public final boolean hasDirection() {
		return (flags & 4) == 4;
	}

	public final String getDirection() {
		Object obj = direction;
		if (obj instanceof String) {
			return (String) obj;
		}
		com.a.a.f f = (com.a.a.f) obj;
		String s = f.c();
		if (dj.a(f)) {
			direction = s;
		}
		return s;
	}

	public final boolean hasDescription() {
		return (flags & 8) == 8;
	}

	@Override
	public final dq o() {
		return new MarkerBuilder();
	}

	@Override
	public final ds p() {
		return (new MarkerBuilder()).mergeFromMarker(this);
	}

	@Override
	public final dp q() {
		return defaultInstance;
	}

	public final String getDescription() {
		Object obj = description;
		if (obj instanceof String) {
			return (String) obj;
		}
		com.a.a.f f = (com.a.a.f) obj;
		String s = f.c();
		if (dj.a(f)) {
			description = s;
		}
		return s;
	}

	public final boolean hasLevel() {
		return (flags & 16) == 16;
	}

	public final int getLevel() {
		return level;
	}

	public final boolean hasRemark() {
		return (flags & 32) == 32;
	}

	public final com.a.a.f getRemark() {
		return remark;
	}

	public final boolean hasLatitude() {
		return (flags & 64) == 64;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final boolean hasLongitude() {
		return (flags & 128) == 128;
	}

	public final double getLongitude() {
		return longitude;
	}
}
