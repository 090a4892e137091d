package com.sydedex.mapapi.map;

import com.a.a.du;

/**
 * Declares no members of its own; its whole contract comes from du.
 */
public abstract interface RouteSegmentOrBuilder extends du
{
}
