package com.sydedex.mapapi.map;

import com.google.protobuf.Internal;

/**
 * Numbers run from 1 to 3, each one above its index. FAST is the default in TrafficInfo and its
 * builder.
 */
public enum SpeedLevel implements Internal.EnumLite
{
  SLOW(0, 1), MEDIUM(1, 2), FAST(2, 3);

  private static Internal.EnumLiteMap valueMap;
  private static final SpeedLevel[] values;
  private final int index;
  private final int number;

  static
  {
    valueMap = new SpeedLevelValueMap();
    SpeedLevel[] arrayOfSpeedLevel = new SpeedLevel[3];
    arrayOfSpeedLevel[0] = SLOW;
    arrayOfSpeedLevel[1] = MEDIUM;
    arrayOfSpeedLevel[2] = FAST;
    values = arrayOfSpeedLevel;
  }

  private SpeedLevel(int paramInt1, int paramInt2)
  {
    this.index = paramInt1;
    this.number = paramInt2;
  }

  /**
   * Numbers outside 1 to 3 give null, which the stream parser keeps as an unknown value.
   */
  public static SpeedLevel fromNumber(int paramInt)
  {
    SpeedLevel localSpeedLevel;
    switch (paramInt)
    {
    case 1:
      localSpeedLevel = SLOW;
      break;
    case 2:
      localSpeedLevel = MEDIUM;
      break;
    case 3:
      localSpeedLevel = FAST;
      break;
    default:
      localSpeedLevel = null;
      break;
    }
    return localSpeedLevel;
  }

  @Override
  public final int getNumber()
  {
    return this.number;
  }
}
