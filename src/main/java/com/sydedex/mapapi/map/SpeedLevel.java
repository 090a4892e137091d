/*
 * Protobuf enum of three speed levels, each holding its declaration index and a wire number one
 * higher.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.Internal;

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
    SpeedLevel[] levels = new SpeedLevel[3];
    levels[0] = SLOW;
    levels[1] = MEDIUM;
    levels[2] = FAST;
    values = levels;
  }

  private SpeedLevel(int index, int number)
  {
    this.index = index;
    this.number = number;
  }

  /**
   * Maps a wire number to a level: 1, 2 and 3 give SLOW, MEDIUM and FAST, and anything else, such
   * as 0 or 4, returns null, which callers must check.
   */
  public static SpeedLevel fromNumber(int number)
  {
    SpeedLevel level;
    switch (number)
    {
    case 1:
      level = SLOW;
      break;
    case 2:
      level = MEDIUM;
      break;
    case 3:
      level = FAST;
      break;
    default:
      level = null;
      break;
    }
    return level;
  }

  @Override
  public final int getNumber()
  {
    return this.number;
  }
}
