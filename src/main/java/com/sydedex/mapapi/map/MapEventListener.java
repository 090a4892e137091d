/*
 * Empty public marker interface that declares no methods for implementers.
 */
package com.sydedex.mapapi.map;

public interface MapEventListener
{
}
