/*
 * Protobuf enum of eight traffic event kinds; each constant stores its declaration index and a
 * wire number one higher, and typeValues lists them in declaration order.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.Internal;

public enum TrafficEventType implements Internal.EnumLite
{
  CONSTRUCTION_LONG_TERM(0, 1), CONSTRUCTION_SHORT_TERM(1, 2), ROAD_CLOSURE(2, 3), LANE_CLOSURE(3, 4), VEHICLE(4, 5), DEBRIS(5, 6), WEATHER(6, 7), EVENT(7, 8);

  private static Internal.EnumLiteMap valueMap;
  /**
   * This initializer runs after the enum constants are created, so the array holds the constants
   * rather than nulls.
   */
  private static final TrafficEventType[] typeValues = { CONSTRUCTION_LONG_TERM, CONSTRUCTION_SHORT_TERM, ROAD_CLOSURE, LANE_CLOSURE, VEHICLE, DEBRIS, WEATHER, EVENT };
  private final int index;
  private final int number;

  static
  {
    valueMap = new TrafficEventTypeValueMap();
  }

  private TrafficEventType(int index, int number)
  {
    this.index = index;
    this.number = number;
  }

  /**
   * Maps wire numbers 1 to 8 onto the constants, for example 3 to ROAD_CLOSURE with index 2; any
   * other number returns null.
   */
  public static TrafficEventType fromNumber(int number)
  {
    TrafficEventType type;
    switch (number)
    {
    case 1:
      type = CONSTRUCTION_LONG_TERM;
      break;
    case 2:
      type = CONSTRUCTION_SHORT_TERM;
      break;
    case 3:
      type = ROAD_CLOSURE;
      break;
    case 4:
      type = LANE_CLOSURE;
      break;
    case 5:
      type = VEHICLE;
      break;
    case 6:
      type = DEBRIS;
      break;
    case 7:
      type = WEATHER;
      break;
    case 8:
      type = EVENT;
      break;
    default:
      type = null;
      break;
    }
    return type;
  }

  @Override
  public final int getNumber()
  {
    return this.number;
  }
}
