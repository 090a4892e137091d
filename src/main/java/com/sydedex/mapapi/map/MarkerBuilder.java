package com.sydedex.mapapi.map;

import com.a.a.dp;
import com.a.a.dq;
import com.a.a.dr;
import com.a.a.ds;
import com.a.a.eh;
import com.a.a.ei;

public final class MarkerBuilder extends com.a.a.cv implements TrafficEventOrBuilder {
	private int bits;
	private long id;
	private Object roadName;
	private Object direction;
	private Object description;
	private int level;
	private com.a.a.f remark;
	private double latitude;
	private double longitude;
	private double radius;
	private TrafficEventType constructionTerm;

	MarkerBuilder() {
		roadName = "";
		direction = "";
		description = "";
		remark = com.a.a.f.a;
		constructionTerm = TrafficEventType.CONSTRUCTION_LONG_TERM;
		boolean flag = Marker.a;
	}

	private MarkerBuilder(com.a.a.cx parent) {
		super(parent);
		roadName = "";
		direction = "";
		description = "";
		remark = com.a.a.f.a;
		constructionTerm = TrafficEventType.CONSTRUCTION_LONG_TERM;
		boolean flag = Marker.a;
	}

	MarkerBuilder(com.a.a.cx parent, byte unused) {
		this(parent);
	}

	private MarkerBuilder mergeFromMessage(dp message) {
		MarkerBuilder builder = this;
		if ((message instanceof Marker)) {
			builder = mergeFromMarker((Marker) message);
		} else {
			super.a(message);
		}
		return builder;
	}

	private MarkerBuilder mergeFromStream(com.a.a.g input, com.a.a.cq registry) {
		ei unknownFields = eh.a(b_());
		do {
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
			// The tags follow (field << 3) | wire type. For example, 64 is field 8 varint, 113 is
			// field 14 fixed 64-bit, and 136 is field 17 varint, which matches the unknown-field
			// number below.
			case 64:
				bits = 1 | bits;
				id = input.d();
				break;
			case 74:
				bits = 2 | bits;
				roadName = input.j();
				break;
			case 82:
				bits = 4 | bits;
				direction = input.j();
				break;
			case 90:
				bits = 8 | bits;
				description = input.j();
				break;
			case 96:
				bits = 16 | bits;
				level = input.e();
				break;
			case 106:
				bits = 32 | bits;
				remark = input.j();
				break;
			case 113:
				bits = 64 | bits;
				latitude = input.b();
				break;
			case 121:
				bits = 128 | bits;
				longitude = input.b();
				break;
			case 129:
				bits = 256 | bits;
				radius = input.b();
				break;
			case 136:
				int j = input.l();
				// An unrecognized number leaves constructionTerm and bit 512 unchanged.
				TrafficEventType trafficeventtype = TrafficEventType
						.fromNumber(j);
				if (trafficeventtype == null) {
					// unknown enum values are kept as unknown field 17
					unknownFields.a(17, j);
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

	/**
	 * Cloning goes through buildPartial and a merge, so presence bits carry over exactly.
	 */
	private MarkerBuilder cloneBuilder() {
		return (new MarkerBuilder()).mergeFromMarker(buildPartial());
	}

	private Marker buildChecked() {
		Marker marker = buildPartial();
		// Marker.a always returns true, so this check never throws.
		if (!marker.a()) {
			throw b(marker);
		} else {
			return marker;
		}
	}

	/**
	 * Every value is copied whether or not it is present. Only the presence bits say which ones
	 * were set.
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
		n();
		return marker;
	}

	@Override
	public final com.a.a.c_2 a(dp message) {
		return mergeFromMessage(message);
	}

	@Override
	public final com.a.a.c_2 a(com.a.a.g input, com.a.a.cq registry) {
		return mergeFromStream(input, registry);
	}

	public final MarkerBuilder mergeFromMarker(Marker marker) {
		// The default instance is matched by identity and adds nothing.
		if (marker == Marker.getDefaultInstance()) {
			return this;
		}
		// Only fields marked present in the source overwrite this builder. Absent fields keep
		// their current values.
		if (marker.hasId()) {
			long l = marker.getId();
			bits = 1 | bits;
			id = l;
			s();
		}
		if (marker.hasRoadName()) {
			// The getter decodes the text, so the builder stores a String rather than bytes.
			String s = marker.getRoadName();
			if (s == null) {
				throw new NullPointerException();
			}
			bits = 2 | bits;
			roadName = s;
			s();
		}
		if (marker.hasDirection()) {
			String directionValue = marker.getDirection();
			if (directionValue == null) {
				throw new NullPointerException();
			}
			bits = 4 | bits;
			direction = directionValue;
			s();
		}
		if (marker.hasDescription()) {
			String descriptionValue = marker.getDescription();
			if (descriptionValue == null) {
				throw new NullPointerException();
			}
			bits = 8 | bits;
			description = descriptionValue;
			s();
		}
		if (marker.hasLevel()) {
			int i = marker.getLevel();
			bits = 16 | bits;
			level = i;
			s();
		}
		if (marker.hasRemark()) {
			com.a.a.f f = marker.getRemark();
			if (f == null) {
				throw new NullPointerException();
			}
			bits = 32 | bits;
			remark = f;
			s();
		}
		if (marker.hasLatitude()) {
			double d = marker.getLatitude();
			bits = 64 | bits;
			latitude = d;
			s();
		}
		if (marker.hasLongitude()) {
			double longitudeValue = marker.getLongitude();
			bits = 128 | bits;
			longitude = longitudeValue;
			s();
		}
		if (marker.hasRadius()) {
			double radiusValue = marker.getRadius();
			bits = 256 | bits;
			radius = radiusValue;
			s();
		}
		if (marker.hasConstructionTerm()) {
			TrafficEventType trafficeventtype = marker.getConstructionTerm();
			if (trafficeventtype == null) {
				throw new NullPointerException();
			}
			bits = 512 | bits;
			constructionTerm = trafficeventtype;
			s();
		}
		// Unknown fields are merged after all known fields.
		d(marker.b_());
		return this;
	}

	@Override
	public final boolean a() {
		// Markers have no required fields, so the builder is always complete.
		return true;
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
		return TrafficProtos.markerFieldAccessorTable;
	}

	@Override
	public final com.a.a.bw e() {
		return Marker.getDescriptor();
	}

	@Override
	public final com.a.a.cv g() {
		return cloneBuilder();
	}

	@Override
	public final dp h() {
		return buildPartial();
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
		return Marker.getDefaultInstance();
	}
}
