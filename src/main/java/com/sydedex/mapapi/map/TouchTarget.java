/*
 * Marker type with no members, used as the type of MapTouchListener's overlay.
 */
package com.sydedex.mapapi.map;

public abstract interface TouchTarget
{
}
