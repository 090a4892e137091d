package com.sydedex.mapapi.map;

import com.google.protobuf.MessageOrBuilder;

/**
 * Declares no members of its own; its whole contract is inherited from MessageOrBuilder.
 */
public abstract interface TrafficEventOrBuilder extends MessageOrBuilder
{
}
