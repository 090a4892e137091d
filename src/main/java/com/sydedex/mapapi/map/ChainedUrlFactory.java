/*
 * Tile URL factory that holds two factories and answers every request from the second one, passing
 * it the same x, y and zoom.
 */
package com.sydedex.mapapi.map;

final class ChainedUrlFactory extends UrlFactory
{
  final UrlFactory first;
  final UrlFactory second;

  ChainedUrlFactory(UrlFactory first, UrlFactory second)
  {
    this.first = first;
    this.second = second;
  }

  @Override
  public final String createUrl(int x, int y, int zoom)
  {
    return this.second.createUrl(x, y, zoom);
  }
}
