/*
 * Empty public abstract base class with no fields or methods.
 */
package com.sydedex.mapapi.map;

public abstract class MapOverlayBase
{
}
