package com.sydedex.mapapi.map;

import com.a.a.dm;
import com.a.a.dp;
import com.a.a.dq;
import com.a.a.ds;

import java.util.Collections;
import java.util.List;

public final class RoadNetwork extends com.a.a.cu implements RouteSegmentOrBuilder {
	private static final RoadNetwork defaultInstance = new RoadNetwork();
	private byte memoizedIsInitialized = -1;
	private int memoizedSize = -1;
	int bits;
	com.a.a.f name;
	List segments;
	List markers;

	static  {
		defaultInstance.name = com.a.a.f.a;
		defaultInstance.segments = Collections.emptyList();
		defaultInstance.markers = Collections.emptyList();
	}

	private RoadNetwork() {
	}

	private RoadNetwork(RoadNetworkBuilder roadnetworkbuilder) {
		super(roadnetworkbuilder);
	}

	RoadNetwork(RoadNetworkBuilder roadnetworkbuilder, byte unused) {
		this(roadnetworkbuilder);
	}

	public static RoadNetwork parseFrom(byte data[]) throws dm {
		// A parsed network with any segment that is not initialized is rejected with dm instead of
		// being returned.
		return RoadNetworkBuilder.buildParsed((RoadNetworkBuilder) RoadNetworkBuilder.newBuilderInstance().a(data));
	}

	public static RoadNetwork getDefaultInstance() {
		return defaultInstance;
	}

	public static final com.a.a.bw getDescriptor() {
		return TrafficProtos.roadNetworkDescriptor;
	}

	@Override
	protected final dq a(com.a.a.cx parent) {
		return new RoadNetworkBuilder(parent, (byte) 0);
	}

	@Override
	public final boolean a() {
		boolean flag = false;
		byte state = memoizedIsInitialized;
		// -1 means not yet checked; the result is then cached as 1 or 0, so segments are checked
		// only once. Markers are never checked.
		if (state == -1) {
			for (int i = 0; i < segments.size(); i++) {
				if (!((TrafficInfo) segments.get(i)).a()) {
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
	protected final com.a.a.db d() {
		return TrafficProtos.roadNetworkFieldAccessorTable;
	}

	public final boolean hasName() {
		// Bit 1 records that a name was set, even if it equals the default empty value.
		return (bits & 1) == 1;
	}

	public final com.a.a.f getName() {
		return name;
	}

	public final List getSegmentsList() {
		return segments;
	}

	@Override
	public final dq o() {
		return RoadNetworkBuilder.newBuilderInstance();
	}

	@Override
	public final ds p() {
		return (new RoadNetworkBuilder()).mergeFromRoadNetwork(this);
	}

	@Override
	public final dp q() {
		return defaultInstance;
	}
}
