/*
 * RoadNetworkBuilder assembles a RoadNetwork from wire data, from another RoadNetwork, or from
 * another message through the superclass merge. The name is stored directly. Each repeated field
 * starts as a shared immutable empty list and is copied into an ArrayList the first time it is
 * changed. bits tracks that ownership, with 2 for segments and 4 for markers, and 1 marks the name
 * as set. buildPartialInternal hands the lists to the message and drops ownership, so a later
 * change copies again instead of altering a built message.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each repeated field is held either as a plain list or as a RepeatedFieldBuilder, never both;
 * switching to the field builder nulls the list.
 */
public final class RoadNetworkBuilder extends GeneratedMessage.Builder implements RoadNetworkOrBuilder {
	/**
	 * Bit 1 means the name is set. Bit 2 or 4 means segments or markers is a private ArrayList
	 * that this builder may change in place; when the bit is clear the list may be shared and must
	 * be copied first.
	 */
	private int bits;
	private ByteString name;
	private List segments;
	private RepeatedFieldBuilder segmentsBuilder;
	private List markers;
	private RepeatedFieldBuilder markersBuilder;

	RoadNetworkBuilder() {
		name = ByteString.EMPTY;
		segments = Collections.emptyList();
		markers = Collections.emptyList();
		maybeForceBuilderInitialization();
	}

	/**
	 * An uninitialized result is thrown as InvalidProtocolBufferException, so callers parsing bytes see a parse failure.
	 */
	static RoadNetwork buildParsed(RoadNetworkBuilder builder) throws InvalidProtocolBufferException {
		RoadNetwork roadnetwork = builder.buildPartialInternal();
		if (!roadnetwork.isInitialized()) {
			throw newUninitializedMessageException(roadnetwork).asInvalidProtocolBufferException();
		}
		return roadnetwork;
	}

	private RoadNetworkBuilder mergeFromMessage(Message message) {
		RoadNetworkBuilder builder = this;
		if ((message instanceof RoadNetwork)) {
			builder = mergeFromRoadNetwork((RoadNetwork) message);
		} else {
			super.mergeFrom(message);
		}
		return builder;
	}

	/**
	 * Uses the same tag loop as MarkerBuilder's stream merge; tag 10 is field 1, length-delimited,
	 * read as the name bytes. Each group entry is built with buildPartial, so an uninitialized
	 * segment is accepted here and is only caught later by isInitialized or buildParsed.
	 */
	private RoadNetworkBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
		UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());
		do {
			int i = input.readTag();
			switch (i) {
			default:
				if (!parseUnknownField(input, unknownFields, registry, i)) {
					setUnknownFields(unknownFields.build());
					onChanged();
					return this;
				}
				break;
			case 0:
				setUnknownFields(unknownFields.build());
				onChanged();
				return this;
			case 10:
				bits = 1 | bits;
				name = input.readBytes();
				break;
			// Tag 19 is (2 << 3) | 3, a group for field 2, which matches the number passed to
			// input.readGroup. Likewise 59 is (7 << 3) | 3 for field 7.
			case 19:
				TrafficInfoBuilder segmentBuilder = TrafficInfo.newBuilder();
				input.readGroup(2, segmentBuilder, registry);
				TrafficInfo trafficinfo = segmentBuilder.buildPartial();
				if (segmentsBuilder == null) {
					if (trafficinfo == null) {
						throw new NullPointerException();
					}
					// Copies the shared list before the first add, so a list adopted from another
					// message or the empty default is copied rather than modified.
					ensureSegmentsIsMutable();
					segments.add(trafficinfo);
					onChanged();
				} else {
					segmentsBuilder.addMessage(trafficinfo);
				}
				break;
			case 59:
				MarkerBuilder entryBuilder = Marker.newBuilder();
				input.readGroup(7, entryBuilder, registry);
				Marker marker = entryBuilder.buildPartial();
				if (markersBuilder == null) {
					if (marker == null) {
						throw new NullPointerException();
					}
					ensureMarkersIsMutable();
					markers.add(marker);
					onChanged();
				} else {
					markersBuilder.addMessage(marker);
				}
				break;
			}
		} while (true);
	}

	static RoadNetworkBuilder newBuilderInstance() {
		return new RoadNetworkBuilder();
	}

	private void maybeForceBuilderInitialization() {
		if (false) {
			getSegmentsFieldBuilder();
			getMarkersFieldBuilder();
		}
	}

	private RoadNetworkBuilder cloneBuilder() {
		return (new RoadNetworkBuilder()).mergeFromRoadNetwork(buildPartialInternal());
	}

	private RoadNetwork buildChecked() {
		RoadNetwork roadnetwork = buildPartialInternal();
		if (!roadnetwork.isInitialized()) {
			throw newUninitializedMessageException(roadnetwork);
		} else {
			return roadnetwork;
		}
	}

	/**
	 * Wraps each builder-owned list as unmodifiable and clears its ownership bit, so the next add
	 * copies it instead of changing the list the message now holds. For example, bits 7 (name set,
	 * segments and markers owned) becomes 1 after the call, and the message gets bits 1. When a
	 * RepeatedFieldBuilder is active, its build result is used instead.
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
				segments = Collections.unmodifiableList(segments);
				bits = bits & -3;
			}
			roadnetwork.segments = segments;
		} else {
			roadnetwork.segments = segmentsBuilder.build();
		}
		if (markersBuilder == null) {
			if ((bits & 4) == 4) {
				markers = Collections.unmodifiableList(markers);
				bits = bits & -5;
			}
			roadnetwork.markers = markers;
		} else {
			roadnetwork.markers = markersBuilder.build();
		}
		roadnetwork.bits = j;
		onBuilt();
		return roadnetwork;
	}

	private void ensureSegmentsIsMutable() {
		if ((bits & 2) != 2) {
			segments = new ArrayList(segments);
			bits = bits | 2;
		}
	}

	private RepeatedFieldBuilder getSegmentsFieldBuilder() {
		if (segmentsBuilder == null) {
			// Passes the current list together with whether this builder owns it, so the field
			// builder knows whether it must copy the list before changing it.
			segmentsBuilder = new RepeatedFieldBuilder(segments, (bits & 2) == 2, getParentForChildren(), isClean());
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

	private RepeatedFieldBuilder getMarkersFieldBuilder() {
		if (markersBuilder == null) {
			markersBuilder = new RepeatedFieldBuilder(markers, (bits & 4) == 4, getParentForChildren(), isClean());
			markers = null;
		}
		return markersBuilder;
	}

	@Override
	public final RoadNetworkBuilder mergeFrom(Message message) {
		return mergeFromMessage(message);
	}

	@Override
	public final RoadNetworkBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
		return mergeFromStream(input, registry);
	}

	public final RoadNetworkBuilder mergeFromRoadNetwork(RoadNetwork roadnetwork) {
		// The default instance is skipped by identity, since nothing on it is set.
		if (roadnetwork == RoadNetwork.getDefaultInstance()) {
			return this;
		}
		if (roadnetwork.hasName()) {
			ByteString f = roadnetwork.getName();
			if (f == null) {
				throw new NullPointerException();
			}
			bits = 1 | bits;
			name = f;
			onChanged();
		}
		if (segmentsBuilder == null) {
			if (!roadnetwork.segments.isEmpty()) {
				// When this builder's list is empty, the source list is adopted without copying
				// and bit 2 is cleared (bits & -3 clears bit 2, since -3 is ~2), so a later add
				// copies it first. Otherwise the source entries are appended to an owned copy.
				if (segments.isEmpty()) {
					segments = roadnetwork.segments;
					bits = bits & -3;
				} else {
					ensureSegmentsIsMutable();
					segments.addAll(roadnetwork.segments);
				}
				onChanged();
			}
		} else if (!roadnetwork.segments.isEmpty()) {
			// An empty field builder is disposed and the builder goes back to plain-list mode,
			// adopting the source list the same way as above.
			if (segmentsBuilder.isEmpty()) {
				segmentsBuilder.dispose();
				segmentsBuilder = null;
				segments = roadnetwork.segments;
				bits = bits & -3;
				segmentsBuilder = false ? getSegmentsFieldBuilder() : null;
			} else {
				segmentsBuilder.addAllMessages(roadnetwork.segments);
			}
		}
		if (markersBuilder == null) {
			// Markers follow the same adopt-or-append rule as segments, using bit 4 and -5.
			if (!roadnetwork.markers.isEmpty()) {
				if (markers.isEmpty()) {
					markers = roadnetwork.markers;
					bits = bits & -5;
				} else {
					ensureMarkersIsMutable();
					markers.addAll(roadnetwork.markers);
				}
				onChanged();
			}
		} else if (!roadnetwork.markers.isEmpty()) {
			if (markersBuilder.isEmpty()) {
				markersBuilder.dispose();
				markersBuilder = null;
				markers = roadnetwork.markers;
				bits = bits & -5;
				markersBuilder = false ? getMarkersFieldBuilder() : null;
			} else {
				markersBuilder.addAllMessages(roadnetwork.markers);
			}
		}
		mergeUnknownFields(roadnetwork.getUnknownFields());
		return this;
	}

	@Override
	public final boolean isInitialized() {
		boolean flag = false;
		// Reads segments from whichever storage is active. The first uninitialized segment makes
		// it return false, markers are not checked, and an empty list gives true.
		for (int i = 0; i < (segmentsBuilder == null ? segments.size()
				: segmentsBuilder.getCount()); i++) {
			TrafficInfo trafficinfo = segmentsBuilder == null ? (TrafficInfo) segments
					.get(i) : (TrafficInfo) segmentsBuilder.getMessage(i);
			if (!trafficinfo.isInitialized()) {
				return flag;
			}
		}

		flag = true;
		return flag;
	}

	@Override
	public final RoadNetworkBuilder clone() {
		return cloneBuilder();
	}

	@Override
	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return TrafficProtos.roadNetworkFieldAccessorTable;
	}

	@Override
	public final Descriptors.Descriptor getDescriptorForType() {
		return RoadNetwork.getDescriptor();
	}

	@Override
	public final Message buildPartial() {
		return buildPartialInternal();
	}

	@Override
	public final Message build() {
		return buildChecked();
	}

	@Override
	public final Message getDefaultInstanceForType() {
		return RoadNetwork.getDefaultInstance();
	}
}
