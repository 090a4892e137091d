package com.sydedex.mapapi.map;

import com.a.a.dl;

/**
 * Empty final class, so dl can declare no abstract methods.
 */
final class TileCacheListenerB implements dl
{
}
