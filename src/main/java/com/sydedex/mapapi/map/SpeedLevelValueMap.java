/*
 * Lets protobuf turn a wire number into a SpeedLevel; all the work is done by
 * SpeedLevel.fromNumber.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.Internal;

/**
 * Value map of SpeedLevel: number to constant.
 */
final class SpeedLevelValueMap implements Internal.EnumLiteMap
{
  @Override
  public final SpeedLevel findValueByNumber(int number)
  {
    return SpeedLevel.fromNumber(number);
  }
}
