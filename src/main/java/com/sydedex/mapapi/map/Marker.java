/*
 * Marker is an immutable protobuf message for one map marker: an id, three text fields, a level,
 * raw remark bytes, a position with a radius, and a construction term. MarkerBuilder.buildPartial
 * fills its package-private fields and flags, and the getters return them, decoding text fields on
 * demand. Each has* method tests one bit of flags, from 1 for id up to 512 for constructionTerm,
 * so a field can hold its default value while reporting as unset.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.Message;

public final class Marker extends GeneratedMessage implements TrafficEventOrBuilder {
	/**
	 * The shared default instance is filled in by the static block and its flags stay 0, so every
	 * has* method on it returns false; MarkerBuilder.mergeFromMarker recognises it by identity and
	 * treats it as empty.
	 */
	private static final Marker defaultInstance = new Marker();
	/**
	 * -1 means not yet computed; isInitialized stores 1 on the first call and returns the stored
	 * state after that.
	 */
	private byte memoizedIsInitialized = -1;
	private int memoizedSize = -1;
	/**
	 * Presence bits, copied bit by bit from the builder's bits in buildPartial; for example 5
	 * means id (1) and direction (4) are set.
	 */
	int flags;
	long id;
	/**
	 * The text fields hold either a String or a ByteString, and the getters convert on read.
	 */
	Object roadName;
	Object direction;
	Object description;
	int level;
	ByteString remark;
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
		defaultInstance.remark = ByteString.EMPTY;
		defaultInstance.latitude = 0.0D;
		defaultInstance.longitude = 0.0D;
		defaultInstance.radius = 0.0D;
		defaultInstance.constructionTerm = TrafficEventType.CONSTRUCTION_LONG_TERM;
	}

	private Marker() {
	}

	private Marker(MarkerBuilder builder) {
		super(builder);
	}

	/**
	 * MarkerBuilder.buildPartial calls this; the byte argument only gives it a signature distinct
	 * from the private constructor.
	 */
	Marker(MarkerBuilder builder, byte unused) {
		this(builder);
	}

	public static MarkerBuilder newBuilder() {
		return new MarkerBuilder();
	}

	public static Marker getDefaultInstance() {
		return defaultInstance;
	}

	public static final Descriptors.Descriptor getDescriptor() {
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
	protected final Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
		return new MarkerBuilder();
	}

	@Override
	public final boolean isInitialized() {
		byte state = memoizedIsInitialized;
		if (state == -1) {
			memoizedIsInitialized = 1;
			return true;
		}
		return state == 1;
	}

	@Override
	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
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
		ByteString f = (ByteString) obj;
		String s = f.toStringUtf8();
		// The decoded String replaces the stored bytes only when they are valid UTF-8. Otherwise
		// every call decodes again.
		if (Internal.isValidUtf8(f)) {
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
		ByteString f = (ByteString) obj;
		String s = f.toStringUtf8();
		// Same lazy decode and caching as getRoadName.
		if (Internal.isValidUtf8(f)) {
			direction = s;
		}
		return s;
	}

	public final boolean hasDescription() {
		return (flags & 8) == 8;
	}

	@Override
	public final Message.Builder newBuilderForType() {
		return new MarkerBuilder();
	}

	@Override
	public final MarkerBuilder toBuilder() {
		// Only fields whose flag bit is set are copied, along with unknown fields, so the rebuilt
		// message reports the same has* results.
		return (new MarkerBuilder()).mergeFromMarker(this);
	}

	@Override
	public final Message getDefaultInstanceForType() {
		return defaultInstance;
	}

	public final String getDescription() {
		Object obj = description;
		if (obj instanceof String) {
			return (String) obj;
		}
		ByteString f = (ByteString) obj;
		String s = f.toStringUtf8();
		if (Internal.isValidUtf8(f)) {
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

	public final ByteString getRemark() {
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
