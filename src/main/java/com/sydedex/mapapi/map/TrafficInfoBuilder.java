package com.sydedex.mapapi.map;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Collects fields one at a time and produces a TrafficInfo; bitField0 uses the same bits as
 * TrafficInfo.bitField.
 */
public final class TrafficInfoBuilder extends GeneratedMessage.Builder
  implements TrafficInfoOrBuilder
{
  private int bitField0;
  private int distance;
  private int duration;
  private int length;
  private SpeedLevel speed = SpeedLevel.FAST;

  TrafficInfoBuilder()
  {
  }

  private TrafficInfoBuilder mergeFromMessage(Message paramdp)
  {
    TrafficInfoBuilder localTrafficInfoBuilder = this;
    if ((paramdp instanceof TrafficInfo))
      localTrafficInfoBuilder = mergeFrom((TrafficInfo)paramdp);
    else
      super.mergeFrom(paramdp);
    return localTrafficInfoBuilder;
  }

  /**
   * Reads tagged values until tag 0. Each tag is the field number times 8, so 24, 32, 40 and 48
   * are fields 3 to 6. A later value for the same field overwrites an earlier one.
   */
  private TrafficInfoBuilder mergeFromStream(CodedInputStream paramg, ExtensionRegistryLite paramcq) throws IOException
  {
    UnknownFieldSet.Builder localei = UnknownFieldSet.newBuilder(getUnknownFields());
    while (true)
    {
      int i = paramg.readTag();
      switch (i)
      {
      case 0:
        setUnknownFields(localei.build());
        onChanged();
        return this;
      case 24:
        this.bitField0 = (0x1 | this.bitField0);
        this.distance = paramg.readInt32();
        break;
      case 32:
        this.bitField0 = (0x2 | this.bitField0);
        this.duration = paramg.readInt32();
        break;
      case 40:
      {
        int j = paramg.readEnum();
        SpeedLevel localSpeedLevel = SpeedLevel.fromNumber(j);
        if (localSpeedLevel == null)
        {
          // Unknown enum values are kept as unknown field 5.
          localei.mergeVarintField(5, j);
          break;
        }
        // The speed bit is set only for a recognised number, so hasSpeed stays false after an
        // unknown one.
        this.bitField0 = (0x4 | this.bitField0);
        this.speed = localSpeedLevel;
        break;
      }
      case 48:
        this.bitField0 = (0x8 | this.bitField0);
        this.length = paramg.readInt32();
        break;
      default:
        // A false result ends reading the same way as tag 0.
        if (!parseUnknownField(paramg, localei, paramcq, i))
        {
          setUnknownFields(localei.build());
          onChanged();
          return this;
        }
        break;
      }
    }
  }

  private TrafficInfoBuilder copyBuilder()
  {
    // The copy goes through buildPartial, so fields unset here stay unset in the new builder.
    return new TrafficInfoBuilder().mergeFrom(buildPartial());
  }

  /**
   * Throws instead of returning when distance or duration is missing; buildPartial accepts an
   * incomplete result.
   */
  private TrafficInfo buildChecked()
  {
    TrafficInfo localTrafficInfo = buildPartial();
    if (!localTrafficInfo.isInitialized())
      throw newUninitializedMessageException(localTrafficInfo);
    return localTrafficInfo;
  }

  @Override
  public final TrafficInfoBuilder mergeFrom(Message paramdp)
  {
    return mergeFromMessage(paramdp);
  }

  @Override
  public final TrafficInfoBuilder mergeFrom(CodedInputStream paramg, ExtensionRegistryLite paramcq) throws IOException
  {
    return mergeFromStream(paramg, paramcq);
  }

  /**
   * Copies only the fields set on the argument, overwriting values already here; the rest keep
   * their current values. The default instance is skipped by identity.
   */
  public final TrafficInfoBuilder mergeFrom(TrafficInfo paramTrafficInfo)
  {
    if (paramTrafficInfo == TrafficInfo.getDefaultInstance())
      return this;
    if (paramTrafficInfo.hasDistance())
    {
      int i = paramTrafficInfo.getDistance();
      this.bitField0 = (0x1 | this.bitField0);
      this.distance = i;
      onChanged();
    }
    if (paramTrafficInfo.hasDuration())
    {
      int j = paramTrafficInfo.getDuration();
      this.bitField0 = (0x2 | this.bitField0);
      this.duration = j;
      onChanged();
    }
    if (paramTrafficInfo.hasSpeed())
    {
      SpeedLevel localSpeedLevel = paramTrafficInfo.getSpeed();
      // A set speed must not be null. This throws before bit 4 is set, but distance and duration
      // are already merged by then.
      if (localSpeedLevel == null)
        throw new NullPointerException();
      this.bitField0 = (0x4 | this.bitField0);
      this.speed = localSpeedLevel;
      onChanged();
    }
    if (paramTrafficInfo.hasLength())
    {
      int k = paramTrafficInfo.getLength();
      this.bitField0 = (0x8 | this.bitField0);
      this.length = k;
      onChanged();
    }
    mergeUnknownFields(paramTrafficInfo.getUnknownFields());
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
   * Copies every value but only the bits set here, so unset fields carry 0 or FAST without
   * counting as present.
   */
  public final TrafficInfo buildPartial()
  {
    TrafficInfo localTrafficInfo = new TrafficInfo(this, (byte)0);
    int i = this.bitField0;
    int j = 0;
    if ((i & 0x1) == 1)
      j = 0x0 | 0x1;
    localTrafficInfo.distance = this.distance;
    if ((i & 0x2) == 2)
      j |= 2;
    localTrafficInfo.duration = this.duration;
    if ((i & 0x4) == 4)
      j |= 4;
    localTrafficInfo.speed = this.speed;
    if ((i & 0x8) == 8)
      j |= 8;
    localTrafficInfo.length = this.length;
    localTrafficInfo.bitField = j;
    onBuilt();
    return localTrafficInfo;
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
