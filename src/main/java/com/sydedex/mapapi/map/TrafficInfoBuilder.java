/*
 * Mutable builder for TrafficInfo that keeps its own field values and presence bits, using the
 * same bit layout as the message. Values arrive from parsed wire data, from another TrafficInfo or
 * from a generic Message. buildPartial copies them into a new message, and build also rejects a
 * message missing distance or duration. clone goes through buildPartial, so the new builder gets
 * the set fields and the unknown fields.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class TrafficInfoBuilder extends GeneratedMessage.Builder
  implements TrafficInfoOrBuilder
{
  private int bitField0;
  private int distance;
  private int duration;
  private int length;
  /**
   * Starts at FAST, matching the default instance, so a message built without a speed still
   * carries FAST.
   */
  private SpeedLevel speed = SpeedLevel.FAST;

  TrafficInfoBuilder()
  {
  }

  /**
   * A TrafficInfo is merged field by field through the typed overload; any other Message goes to
   * the generic merge in the superclass.
   */
  private TrafficInfoBuilder mergeFromMessage(Message message)
  {
    TrafficInfoBuilder builder = this;
    if ((message instanceof TrafficInfo))
      builder = mergeFrom((TrafficInfo)message);
    else
      super.mergeFrom(message);
    return builder;
  }

  /**
   * Reads tags until the input ends. Each tag is the field number shifted left three bits plus
   * wire type 0, so 24, 32, 40 and 48 are varint fields 3, 4, 5 and 6. Unrecognized fields collect
   * in a copy of the current unknown fields, which is stored back only when reading stops.
   */
  private TrafficInfoBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite registry) throws IOException
  {
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder(getUnknownFields());
    while (true)
    {
      int tag = input.readTag();
      switch (tag)
      {
      // readTag returns 0 at the end of input, which finishes the merge.
      case 0:
        setUnknownFields(unknownFields.build());
        onChanged();
        return this;
      case 24:
        this.bitField0 = (0x1 | this.bitField0);
        this.distance = input.readInt32();
        break;
      case 32:
        this.bitField0 = (0x2 | this.bitField0);
        this.duration = input.readInt32();
        break;
      case 40:
      {
        int number = input.readEnum();
        SpeedLevel speed = SpeedLevel.fromNumber(number);
        // A number rejected here leaves bit 0x4 and the current speed unchanged.
        if (speed == null)
        {
          // Unknown enum values are kept as unknown field 5.
          unknownFields.mergeVarintField(5, number);
          break;
        }
        this.bitField0 = (0x4 | this.bitField0);
        this.speed = speed;
        break;
      }
      case 48:
        this.bitField0 = (0x8 | this.bitField0);
        this.length = input.readInt32();
        break;
      // Any other tag is kept as an unknown field; when parseUnknownField returns false, reading
      // stops as it does at the end of input.
      default:
        if (!parseUnknownField(input, unknownFields, registry, tag))
        {
          setUnknownFields(unknownFields.build());
          onChanged();
          return this;
        }
        break;
      }
    }
  }

  private TrafficInfoBuilder copyBuilder()
  {
    return new TrafficInfoBuilder().mergeFrom(buildPartial());
  }

  private TrafficInfo buildChecked()
  {
    TrafficInfo result = buildPartial();
    if (!result.isInitialized())
      throw newUninitializedMessageException(result);
    return result;
  }

  @Override
  public final TrafficInfoBuilder mergeFrom(Message message)
  {
    return mergeFromMessage(message);
  }

  @Override
  public final TrafficInfoBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException
  {
    return mergeFromStream(input, registry);
  }

  /**
   * Copies only the fields whose bit is set in other, so if this builder has distance 5 and other
   * has only duration 9, the builder ends up holding both. The default instance is skipped by
   * identity, since none of its bits are set.
   */
  public final TrafficInfoBuilder mergeFrom(TrafficInfo other)
  {
    if (other == TrafficInfo.getDefaultInstance())
      return this;
    if (other.hasDistance())
    {
      this.bitField0 = (0x1 | this.bitField0);
      this.distance = other.getDistance();
      onChanged();
    }
    if (other.hasDuration())
    {
      this.bitField0 = (0x2 | this.bitField0);
      this.duration = other.getDuration();
      onChanged();
    }
    if (other.hasSpeed())
    {
      SpeedLevel speed = other.getSpeed();
      if (speed == null)
        throw new NullPointerException();
      this.bitField0 = (0x4 | this.bitField0);
      this.speed = speed;
      onChanged();
    }
    if (other.hasLength())
    {
      this.bitField0 = (0x8 | this.bitField0);
      this.length = other.getLength();
      onChanged();
    }
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  @Override
  public final boolean isInitialized()
  {
    // Same rule as TrafficInfo.isInitialized(): distance and duration must both be set.
    return ((0x1 & this.bitField0) == 1) && ((0x2 & this.bitField0) == 2);
  }

  @Override
  public final TrafficInfoBuilder clone()
  {
    return copyBuilder();
  }

  @Override
  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return TrafficProtos.trafficInfoFieldAccessorTable;
  }

  @Override
  public final Descriptors.Descriptor getDescriptorForType()
  {
    return TrafficInfo.getDescriptor();
  }

  /**
   * Values are copied whether or not their bits are set, but only the set bits reach the message:
   * a bitField0 of 0b1010 gives a message where only hasDuration and hasLength are true.
   */
  public final TrafficInfo buildPartial()
  {
    TrafficInfo result = new TrafficInfo(this, (byte)0);
    int fromBits = this.bitField0;
    int toBits = 0;
    if ((fromBits & 0x1) == 1)
      toBits = 0x0 | 0x1;
    result.distance = this.distance;
    if ((fromBits & 0x2) == 2)
      toBits |= 2;
    result.duration = this.duration;
    if ((fromBits & 0x4) == 4)
      toBits |= 4;
    result.speed = this.speed;
    if ((fromBits & 0x8) == 8)
      toBits |= 8;
    result.length = this.length;
    result.bitField = toBits;
    onBuilt();
    return result;
  }

  @Override
  public final Message build()
  {
    return buildChecked();
  }

  @Override
  public final Message getDefaultInstanceForType()
  {
    return TrafficInfo.getDefaultInstance();
  }
}
