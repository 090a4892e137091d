/*
 * MarkerBuilder collects field values for a Marker from another Marker, from another message
 * through the superclass's reflective merge, or from protobuf wire data. Its bits field uses the
 * same layout as Marker.flags, and each merge path sets a bit whenever it assigns a field.
 * buildPartial copies every value and those bits into a new Marker, and build runs the same copy
 * through buildChecked. The builder stays usable after building, so values can be changed and
 * built again.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class MarkerBuilder extends GeneratedMessage.Builder implements TrafficEventOrBuilder {
	private int bits;
	private long id;
	private Object roadName;
	private Object direction;
	private Object description;
	private int level;
	private ByteString remark;
	private double latitude;
	private double longitude;
	private double radius;
	private TrafficEventType constructionTerm;

	/**
	 * These defaults match the ones set on Marker's default instance, so an empty builder builds a
	 * Marker with the same field values.
	 */
	MarkerBuilder() {
		roadName = "";
		direction = "";
		description = "";
		remark = ByteString.EMPTY;
		constructionTerm = TrafficEventType.CONSTRUCTION_LONG_TERM;
	}

	private MarkerBuilder mergeFromMessage(Message message) {
		MarkerBuilder builder = this;
		if ((message instanceof Marker)) {
			builder = mergeFromMarker((Marker) message);
		} else {
			super.mergeFrom(message);
		}
		return builder;
	}

	/**
	 * Reads tags until the end of input (tag 0) or a tag that parseUnknownField declines, such as
	 * the end of an enclosing group, and then stores the collected unknown fields. Each tag is
	 * (field number << 3) | wire type: 64 is field 8 as a varint, 74 is field 9 as
	 * length-delimited bytes, and 113 is field 14 as a 64-bit double. A field seen twice keeps its
	 * last value.
	 */
	private MarkerBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
		// Starts from the current unknown fields so that repeated merges add to them instead of
		// replacing them.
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
			case 64:
				bits = 1 | bits;
				id = input.readInt64();
				break;
			case 74:
				bits = 2 | bits;
				// Text fields are kept here as raw ByteString; Marker's getters decode them as
				// UTF-8 on first read.
				roadName = input.readBytes();
				break;
			case 82:
				bits = 4 | bits;
				direction = input.readBytes();
				break;
			case 90:
				bits = 8 | bits;
				description = input.readBytes();
				break;
			case 96:
				bits = 16 | bits;
				level = input.readInt32();
				break;
			case 106:
				bits = 32 | bits;
				remark = input.readBytes();
				break;
			case 113:
				bits = 64 | bits;
				latitude = input.readDouble();
				break;
			case 121:
				bits = 128 | bits;
				longitude = input.readDouble();
				break;
			case 129:
				bits = 256 | bits;
				radius = input.readDouble();
				break;
			// Tag 136 is (17 << 3) | 0, field 17 read as an enum number; when the number has no
			// TrafficEventType, bit 512 stays clear and constructionTerm keeps its previous value.
			case 136:
				int j = input.readEnum();
				TrafficEventType trafficeventtype = TrafficEventType
						.fromNumber(j);
				if (trafficeventtype == null) {
					// unknown enum values are kept as unknown field 17
					unknownFields.mergeVarintField(17, j);
				} else {
					bits = 512 | bits;
					constructionTerm = trafficeventtype;
				}
				break;
			}
		} while (true);
	}

	static MarkerBuilder newBuilderInstance() {
		return new MarkerBuilder();
	}

	private MarkerBuilder cloneBuilder() {
		// Snapshots the current state through buildPartial and merges it into a fresh builder, so
		// only fields whose bits are set, plus unknown fields, carry over.
		return (new MarkerBuilder()).mergeFromMarker(buildPartial());
	}

	private Marker buildChecked() {
		Marker marker = buildPartial();
		// Marker.isInitialized always returns true, so this check never throws.
		if (!marker.isInitialized()) {
			throw newUninitializedMessageException(marker);
		} else {
			return marker;
		}
	}

	/**
	 * Every value is copied whether or not its bit is set, so unset fields carry the builder's
	 * defaults; the bits are then copied one by one into flags. With bits 0b1000000001 (id and
	 * constructionTerm), the Marker's flags are 513. The built Marker shares the String and
	 * ByteString references, which are immutable types.
	 */
	public final Marker buildPartial() {
		Marker marker = new Marker(this, (byte) 0);
		int i = bits;
		int j = 0;
		if ((i & 1) == 1) {
			j = 0 | 1;
		}
		marker.id = id;
		if ((bits & 2) == 2) {
			j |= 2;
		}
		marker.roadName = roadName;
		if ((bits & 4) == 4) {
			j |= 4;
		}
		marker.direction = direction;
		if ((bits & 8) == 8) {
			j |= 8;
		}
		marker.description = description;
		if ((bits & 16) == 16) {
			j |= 16;
		}
		marker.level = level;
		if ((bits & 32) == 32) {
			j |= 32;
		}
		marker.remark = remark;
		if ((bits & 64) == 64) {
			j |= 64;
		}
		marker.latitude = latitude;
		if ((bits & 128) == 128) {
			j |= 128;
		}
		marker.longitude = longitude;
		if ((bits & 256) == 256) {
			j |= 256;
		}
		marker.radius = radius;
		if ((bits & 512) == 512) {
			j |= 512;
		}
		marker.constructionTerm = constructionTerm;
		marker.flags = j;
		onBuilt();
		return marker;
	}

	@Override
	public final MarkerBuilder mergeFrom(Message message) {
		return mergeFromMessage(message);
	}

	@Override
	public final MarkerBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
		return mergeFromStream(input, registry);
	}

	public final MarkerBuilder mergeFromMarker(Marker marker) {
		// The default instance is skipped by identity, since none of its flags are set.
		if (marker == Marker.getDefaultInstance()) {
			return this;
		}
		if (marker.hasId()) {
			long l = marker.getId();
			bits = 1 | bits;
			id = l;
			onChanged();
		}
		if (marker.hasRoadName()) {
			// Going through the getter means a ByteString read from the wire arrives here already
			// decoded, so the builder stores a String.
			String s = marker.getRoadName();
			if (s == null) {
				throw new NullPointerException();
			}
			bits = 2 | bits;
			roadName = s;
			onChanged();
		}
		if (marker.hasDirection()) {
			String directionValue = marker.getDirection();
			if (directionValue == null) {
				throw new NullPointerException();
			}
			bits = 4 | bits;
			direction = directionValue;
			onChanged();
		}
		if (marker.hasDescription()) {
			String descriptionValue = marker.getDescription();
			if (descriptionValue == null) {
				throw new NullPointerException();
			}
			bits = 8 | bits;
			description = descriptionValue;
			onChanged();
		}
		if (marker.hasLevel()) {
			int i = marker.getLevel();
			bits = 16 | bits;
			level = i;
			onChanged();
		}
		if (marker.hasRemark()) {
			ByteString f = marker.getRemark();
			if (f == null) {
				throw new NullPointerException();
			}
			bits = 32 | bits;
			remark = f;
			onChanged();
		}
		if (marker.hasLatitude()) {
			double d = marker.getLatitude();
			bits = 64 | bits;
			latitude = d;
			onChanged();
		}
		if (marker.hasLongitude()) {
			double longitudeValue = marker.getLongitude();
			bits = 128 | bits;
			longitude = longitudeValue;
			onChanged();
		}
		if (marker.hasRadius()) {
			double radiusValue = marker.getRadius();
			bits = 256 | bits;
			radius = radiusValue;
			onChanged();
		}
		if (marker.hasConstructionTerm()) {
			TrafficEventType trafficeventtype = marker.getConstructionTerm();
			if (trafficeventtype == null) {
				throw new NullPointerException();
			}
			bits = 512 | bits;
			constructionTerm = trafficeventtype;
			onChanged();
		}
		// Unknown fields from the source are added to the builder's own rather than replacing
		// them.
		mergeUnknownFields(marker.getUnknownFields());
		return this;
	}

	@Override
	public final boolean isInitialized() {
		return true;
	}

	@Override
	public final MarkerBuilder clone() {
		return cloneBuilder();
	}

	@Override
	protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return TrafficProtos.markerFieldAccessorTable;
	}

	@Override
	public final Descriptors.Descriptor getDescriptorForType() {
		return Marker.getDescriptor();
	}

	@Override
	public final Message build() {
		return buildChecked();
	}

	@Override
	public final Message getDefaultInstanceForType() {
		return Marker.getDefaultInstance();
	}
}
