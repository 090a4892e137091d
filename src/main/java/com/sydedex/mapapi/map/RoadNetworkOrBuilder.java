package com.sydedex.mapapi.map;

import com.google.protobuf.MessageOrBuilder;

/**
 * Declares no members of its own; its whole contract comes from MessageOrBuilder.
 */
public abstract interface RoadNetworkOrBuilder extends MessageOrBuilder
{
}
