/*
 * Lets protobuf turn a wire number into a TrafficEventType; all the work is done by
 * TrafficEventType.fromNumber.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.Internal;

/**
 * Value map of TrafficEventType: number to constant.
 */
final class TrafficEventTypeValueMap implements Internal.EnumLiteMap
{
  @Override
  public final TrafficEventType findValueByNumber(int number)
  {
    return TrafficEventType.fromNumber(number);
  }
}
