/*
 * RoadNetwork is an immutable protobuf message holding a name as raw bytes, a list of TrafficInfo
 * segments and a list of Marker entries. RoadNetworkBuilder produces it, either through parseFrom
 * on a byte array or by building, and fills the package-private fields directly. Whether it counts
 * as initialized depends only on its segments.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.util.Collections;
import java.util.List;

public final class RoadNetwork extends GeneratedMessage implements RoadNetworkOrBuilder {
	private static final RoadNetwork defaultInstance = new RoadNetwork();
	private byte memoizedIsInitialized = -1;
	private int memoizedSize = -1;
	/**
	 * Only bit 1 is used here, for name; the builder's list-ownership bits are not carried over.
	 */
	int bits;
	ByteString name;
	List segments;
	List markers;

	static  {
		defaultInstance.name = ByteString.EMPTY;
		defaultInstance.segments = Collections.emptyList();
		defaultInstance.markers = Collections.emptyList();
	}

	private RoadNetwork() {
	}

	private RoadNetwork(RoadNetworkBuilder builder) {
		super(builder);
	}

	RoadNetwork(RoadNetworkBuilder builder, byte unused) {
		this(builder);
	}

	public static RoadNetwork parseFrom(byte data[]) throws InvalidProtocolBufferException {
		// A parsed network with any segment that is not initialized is rejected with InvalidProtocolBufferException instead of
		// being returned.
		return RoadNetworkBuilder.buildParsed((RoadNetworkBuilder) RoadNetworkBuilder.newBuilderInstance().mergeFrom(data));
	}

	public static RoadNetwork getDefaultInstance() {
		return defaultInstance;
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return TrafficProtos.roadNetworkDescriptor;
	}

	@Override
	protected final Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
		return new RoadNetworkBuilder();
	}

	/**
	 * Checks each segment once and memoizes the outcome in memoizedIsInitialized as 1 or 0;
	 * markers are not checked. With no segments the loop does not run and the result is true.
	 */
	@Override
	public final boolean isInitialized() {
		boolean flag = false;
		byte state = memoizedIsInitialized;
		if (state == -1) {
			for (int i = 0; i < segments.size(); i++) {
				if (!((TrafficInfo) segments.get(i)).isInitialized()) {
					memoizedIsInitialized = 0;
					return flag;
				}
			}

			memoizedIsInitialized = 1;
			return true;
		}
		if (state == 1) {
			flag = true;
		}
		return flag;
	}

	@Override
	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return TrafficProtos.roadNetworkFieldAccessorTable;
	}

	public final boolean hasName() {
		return (bits & 1) == 1;
	}

	public final ByteString getName() {
		return name;
	}

	/**
	 * Returns the stored list itself; when the builder owned its list, buildPartialInternal
	 * wrapped it as unmodifiable before storing it here.
	 */
	public final List getSegmentsList() {
		return segments;
	}

	@Override
	public final Message.Builder newBuilderForType() {
		return RoadNetworkBuilder.newBuilderInstance();
	}

	@Override
	public final RoadNetworkBuilder toBuilder() {
		return (new RoadNetworkBuilder()).mergeFromRoadNetwork(this);
	}

	@Override
	public final Message getDefaultInstanceForType() {
		return defaultInstance;
	}
}
