package com.sydedex.mapapi.map;

import com.google.protobuf.MessageOrBuilder;

/**
 * Implemented by both TrafficInfo and TrafficInfoBuilder; it adds no members to MessageOrBuilder.
 */
public abstract interface TrafficInfoOrBuilder extends MessageOrBuilder
{
}
