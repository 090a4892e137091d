package com.sydedex.mapapi.map;

import com.a.a.dm;
import com.a.a.dp;
import com.a.a.dq;
import com.a.a.dr;
import com.a.a.ds;
import com.a.a.dw;
import com.a.a.eh;
import com.a.a.ei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each repeated field is held either as a plain list or as a dw field builder, never both;
 * switching to the field builder nulls the list.
 */
public final class RoadNetworkBuilder extends com.a.a.cv implements RouteSegmentOrBuilder {
	private int bits;
	private com.a.a.f name;
	private List segments;
	private dw segmentsBuilder;
	private List markers;
	private dw markersBuilder;

	RoadNetworkBuilder() {
		name = com.a.a.f.a;
		segments = Collections.emptyList();
		markers = Collections.emptyList();
		maybeForceBuilderInitialization();
	}

	private RoadNetworkBuilder(com.a.a.cx parent) {
		super(parent);
		name = com.a.a.f.a;
		segments = Collections.emptyList();
		markers = Collections.emptyList();
		maybeForceBuilderInitialization();
	}

	RoadNetworkBuilder(com.a.a.cx parent, byte unused) {
		this(parent);
	}

	/**
	 * An uninitialized result is thrown as dm, so callers parsing bytes see a parse failure.
	 */
	static RoadNetwork buildParsed(RoadNetworkBuilder builder) throws dm {
		RoadNetwork roadnetwork = builder.buildPartialInternal();
		if (!roadnetwork.a()) {
			throw b(roadnetwork).a();
		}
		return roadnetwork;
	}

	private RoadNetworkBuilder mergeFromMessage(dp message) {
		RoadNetworkBuilder builder = this;
		if ((message instanceof RoadNetwork)) {
			builder = mergeFromRoadNetwork((RoadNetwork) message);
		} else {
			super.a(message);
		}
		return builder;
	}

	private RoadNetworkBuilder mergeFromStream(com.a.a.g input, com.a.a.cq registry) {
		ei unknownFields = eh.a(b_());
		do {
			// Tag 0 ends the input. Unknown tags are kept in unknownFields until the default
			// branch reports false.
			int i = input.a();
			switch (i) {
			default:
				if (!a(input, unknownFields, registry, i)) {
					c(unknownFields.b());
					s();
					return this;
				}
				break;
			case 0:
				c(unknownFields.b());
				s();
				return this;
			case 10:
				bits = 1 | bits;
				name = input.j();
				break;
			// Tag 19 is (2 << 3) | 3, a group for field 2, which matches the number passed to
			// input.a. Likewise 59 is (7 << 3) | 3 for field 7.
			case 19:
				TrafficInfoBuilder segmentBuilder = TrafficInfo.newBuilder();
				input.a(2, segmentBuilder, registry);
				TrafficInfo trafficinfo = segmentBuilder.buildPartial();
				// The entry goes into whichever representation is currently live.
				if (segmentsBuilder == null) {
					if (trafficinfo == null) {
						throw new NullPointerException();
					}
					ensureSegmentsIsMutable();
					segments.add(trafficinfo);
					s();
				} else {
					segmentsBuilder.a(trafficinfo);
				}
				break;
			case 59:
				MarkerBuilder entryBuilder = Marker.newBuilder();
				input.a(7, entryBuilder, registry);
				Marker marker = entryBuilder.buildPartial();
				if (markersBuilder == null) {
					if (marker == null) {
						throw new NullPointerException();
					}
					ensureMarkersIsMutable();
					markers.add(marker);
					s();
				} else {
					markersBuilder.a(marker);
				}
				break;
			}
		} while (true);
	}

	static RoadNetworkBuilder newBuilderInstance() {
		return new RoadNetworkBuilder();
	}

	private void maybeForceBuilderInitialization() {
		// When the flag is set, both repeated fields start out as field builders.
		if (RoadNetwork.a) {
			getSegmentsFieldBuilder();
			getMarkersFieldBuilder();
		}
	}

	private RoadNetworkBuilder cloneBuilder() {
		return (new RoadNetworkBuilder()).mergeFromRoadNetwork(buildPartialInternal());
	}

	private RoadNetwork buildChecked() {
		RoadNetwork roadnetwork = buildPartialInternal();
		if (!roadnetwork.a()) {
			throw b(roadnetwork);
		} else {
			return roadnetwork;
		}
	}

	/**
	 * Only bit 1 (name) is copied into the message's bits. Bits 2 and 4 belong to the builder and
	 * mean the list is its own mutable copy. For example, builder bits 7 give message bits 1 and
	 * leave builder bits 1.
	 */
	final RoadNetwork buildPartialInternal() {
		RoadNetwork roadnetwork = new RoadNetwork(this, (byte) 0);
		int i = bits;
		int j = 0;
		if ((i & 1) == 1) {
			j = 0 | 1;
		}
		roadnetwork.name = name;
		if (segmentsBuilder == null) {
			if ((bits & 2) == 2) {
				// The list is frozen and shared with the message. Clearing bit 2 forces a copy
				// before the next add, so later changes never reach the built message.
				segments = Collections.unmodifiableList(segments);
				bits = bits & -3;
			}
			roadnetwork.segments = segments;
		} else {
			roadnetwork.segments = segmentsBuilder.e();
		}
		if (markersBuilder == null) {
			if ((bits & 4) == 4) {
				markers = Collections.unmodifiableList(markers);
				bits = bits & -5;
			}
			roadnetwork.markers = markers;
		} else {
			roadnetwork.markers = markersBuilder.e();
		}
		roadnetwork.bits = j;
		n();
		return roadnetwork;
	}

	private void ensureSegmentsIsMutable() {
		// Without bit 2 the list may be the shared empty list or another message's list, so it is
		// copied before being changed.
		if ((bits & 2) != 2) {
			segments = new ArrayList(segments);
			bits = bits | 2;
		}
	}

	private dw getSegmentsFieldBuilder() {
		if (segmentsBuilder == null) {
			// The list and its ownership bit pass to the field builder. Nulling segments leaves
			// only one live representation.
			segmentsBuilder = new dw(segments, (bits & 2) == 2, r(), p());
			segments = null;
		}
		return segmentsBuilder;
	}

	private void ensureMarkersIsMutable() {
		if ((bits & 4) != 4) {
			markers = new ArrayList(markers);
			bits = bits | 4;
		}
	}

	private dw getMarkersFieldBuilder() {
		if (markersBuilder == null) {
			markersBuilder = new dw(markers, (bits & 4) == 4, r(), p());
			markers = null;
		}
		return markersBuilder;
	}

	@Override
	public final com.a.a.c_2 a(dp message) {
		return mergeFromMessage(message);
	}

	@Override
	public final com.a.a.c_2 a(com.a.a.g input, com.a.a.cq registry) {
		return mergeFromStream(input, registry);
	}

	public final RoadNetworkBuilder mergeFromRoadNetwork(RoadNetwork roadnetwork) {
		// The default instance is matched by identity and adds nothing.
		if (roadnetwork == RoadNetwork.getDefaultInstance()) {
			return this;
		}
		if (roadnetwork.hasName()) {
			com.a.a.f f = roadnetwork.getName();
			if (f == null) {
				throw new NullPointerException();
			}
			bits = 1 | bits;
			name = f;
			s();
		}
		if (segmentsBuilder == null) {
			if (!roadnetwork.segments.isEmpty()) {
				// An empty list takes the other message's list without copying. Bit 2 is cleared
				// so a later add copies it first.
				if (segments.isEmpty()) {
					segments = roadnetwork.segments;
					bits = bits & -3;
				} else {
					ensureSegmentsIsMutable();
					segments.addAll(roadnetwork.segments);
				}
				s();
			}
		} else if (!roadnetwork.segments.isEmpty()) {
			if (segmentsBuilder.d()) {
				segmentsBuilder.b();
				segmentsBuilder = null;
				segments = roadnetwork.segments;
				bits = bits & -3;
				segmentsBuilder = RoadNetwork.a ? getSegmentsFieldBuilder() : null;
			} else {
				segmentsBuilder.a(roadnetwork.segments);
			}
		}
		if (markersBuilder == null) {
			if (!roadnetwork.markers.isEmpty()) {
				if (markers.isEmpty()) {
					markers = roadnetwork.markers;
					bits = bits & -5;
				} else {
					ensureMarkersIsMutable();
					markers.addAll(roadnetwork.markers);
				}
				s();
			}
		} else if (!roadnetwork.markers.isEmpty()) {
			if (markersBuilder.d()) {
				markersBuilder.b();
				markersBuilder = null;
				markers = roadnetwork.markers;
				bits = bits & -5;
				markersBuilder = RoadNetwork.a ? getMarkersFieldBuilder() : null;
			} else {
				markersBuilder.a(roadnetwork.markers);
			}
		}
		d(roadnetwork.b_());
		return this;
	}

	@Override
	public final boolean a() {
		boolean flag = false;
		// Every segment is checked in whichever storage holds it. Markers need no check.
		for (int i = 0; i < (segmentsBuilder == null ? segments.size()
				: segmentsBuilder.c()); i++) {
			TrafficInfo trafficinfo = segmentsBuilder == null ? (TrafficInfo) segments
					.get(i) : (TrafficInfo) segmentsBuilder.a(i);
			if (!trafficinfo.a()) {
				return flag;
			}
		}

		flag = true;
		return flag;
	}

	@Override
	public final com.a.a.c_2 b() {
		return cloneBuilder();
	}

	@Override
	public final com.a.a.e b(com.a.a.g input, com.a.a.cq registry) {
		return mergeFromStream(input, registry);
	}

	@Override
	public final dq c(dp message) {
		return mergeFromMessage(message);
	}

	@Override
	public final ds c(com.a.a.g input, com.a.a.cq registry) {
		return mergeFromStream(input, registry);
	}

	@Override
	public final com.a.a.e c() {
		return cloneBuilder();
	}

	@Override
	public final Object clone() {
		return cloneBuilder();
	}

	@Override
	protected final com.a.a.db d() {
		return TrafficProtos.roadNetworkFieldAccessorTable;
	}

	@Override
	public final com.a.a.bw e() {
		return RoadNetwork.getDescriptor();
	}

	@Override
	public final com.a.a.cv g() {
		return cloneBuilder();
	}

	@Override
	public final dp h() {
		return buildPartialInternal();
	}

	@Override
	public final dp i() {
		return buildChecked();
	}

	@Override
	public final dr j() {
		return buildChecked();
	}

	@Override
	public final dp q() {
		return RoadNetwork.getDefaultInstance();
	}
}
