/*
 * Immutable protobuf message with four optional fields: distance, duration, speed and length.
 * Presence is kept in bitField with one bit per field, and TrafficInfoBuilder.buildPartial writes
 * the values directly through package access. A message counts as initialized only when distance
 * and duration are both present, and that answer is cached after the first check.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Message;

public final class TrafficInfo extends GeneratedMessage
  implements TrafficInfoOrBuilder
{
  private static final TrafficInfo DEFAULT_INSTANCE;
  /**
   * Presence bits are 0x1 for distance, 0x2 for duration, 0x4 for speed and 0x8 for length; a
   * getter still returns its stored value when its bit is clear.
   */
  int bitField;
  int distance;
  int duration;
  SpeedLevel speed;
  int length;
  /**
   * -1 means not yet computed, 0 means false, 1 means true; see isInitialized().
   */
  private byte memoizedIsInitialized = -1;
  private int memoizedSize = -1;

  /**
   * The shared default instance leaves bitField at 0, so every has method returns false; speed is
   * FAST to match the builder's starting value.
   */
  static
  {
    DEFAULT_INSTANCE = new TrafficInfo();
    DEFAULT_INSTANCE.distance = 0;
    DEFAULT_INSTANCE.duration = 0;
    DEFAULT_INSTANCE.speed = SpeedLevel.FAST;
    DEFAULT_INSTANCE.length = 0;
  }

  private TrafficInfo()
  {
  }

  private TrafficInfo(TrafficInfoBuilder builder)
  {
    super(builder);
  }

  /**
   * The byte argument only selects this package-visible constructor over the private one it
   * forwards to.
   */
  TrafficInfo(TrafficInfoBuilder builder, byte unused)
  {
    this(builder);
  }

  public static TrafficInfo getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static final Descriptors.Descriptor getDescriptor()
  {
    return TrafficProtos.trafficInfoDescriptor;
  }

  public static TrafficInfoBuilder newBuilder()
  {
    return new TrafficInfoBuilder();
  }

  @Override
  protected final Message.Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
  {
    return new TrafficInfoBuilder();
  }

  /**
   * A bitField of 0b0011 caches 1 and returns true; 0b0101 lacks duration, so it caches 0 and
   * returns false, and later calls read the cache.
   */
  @Override
  public final boolean isInitialized()
  {
    boolean initialized = true;
    byte state = this.memoizedIsInitialized;
    if (state != -1)
    {
      if (state != 1)
        initialized = false;
    }
    else if (!hasDistance())
    {
      this.memoizedIsInitialized = 0;
      initialized = false;
    }
    else if (!hasDuration())
    {
      this.memoizedIsInitialized = 0;
      initialized = false;
    }
    else
    {
      this.memoizedIsInitialized = 1;
    }
    return initialized;
  }

  @Override
  protected final GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return TrafficProtos.trafficInfoFieldAccessorTable;
  }

  public final boolean hasDistance()
  {
    return (0x1 & this.bitField) == 1;
  }

  public final int getDistance()
  {
    return this.distance;
  }

  public final boolean hasDuration()
  {
    return (0x2 & this.bitField) == 2;
  }

  public final int getDuration()
  {
    return this.duration;
  }

  public final boolean hasSpeed()
  {
    return (0x4 & this.bitField) == 4;
  }

  public final SpeedLevel getSpeed()
  {
    return this.speed;
  }

  public final boolean hasLength()
  {
    return (0x8 & this.bitField) == 8;
  }

  public final int getLength()
  {
    return this.length;
  }

  @Override
  public final Message.Builder newBuilderForType()
  {
    return new TrafficInfoBuilder();
  }

  /**
   * Builds a fresh builder and merges this message into it, so only fields whose bit is set are
   * copied.
   */
  @Override
  public final TrafficInfoBuilder toBuilder()
  {
    return new TrafficInfoBuilder().mergeFrom(this);
  }

  @Override
  public final Message getDefaultInstanceForType()
  {
    return DEFAULT_INSTANCE;
  }
}
