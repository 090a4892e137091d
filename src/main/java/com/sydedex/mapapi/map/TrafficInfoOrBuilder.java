package com.sydedex.mapapi.map;

import com.a.a.du;

/**
 * Implemented by both TrafficInfo and TrafficInfoBuilder; it adds no members to du.
 */
public abstract interface TrafficInfoOrBuilder extends du
{
}
