package com.sydedex.mapapi.map;

final class ChainedUrlFactory extends UrlFactory
{
  final UrlFactory first;
  final UrlFactory second;

  ChainedUrlFactory(UrlFactory paramUrlFactory1, UrlFactory paramUrlFactory2)
  {
    this.first = paramUrlFactory1;
    this.second = paramUrlFactory2;
  }

  /**
   * Passes the same three arguments to second and returns its result unchanged.
   */
  @Override
  public final String createUrl(int paramInt1, int paramInt2, int paramInt3)
  {
    return this.second.createUrl(paramInt1, paramInt2, paramInt3);
  }
}
