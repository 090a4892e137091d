/*
 * Abstract source of a URL string for a map tile at the given x, y and zoom.
 */
package com.sydedex.mapapi.map;

public abstract class UrlFactory
{
  public abstract String createUrl(int x, int y, int zoom);
}
