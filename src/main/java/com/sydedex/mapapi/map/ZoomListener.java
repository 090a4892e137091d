/*
 * Declares no methods; MapController holds one as its optional callback.
 */
package com.sydedex.mapapi.map;

interface ZoomListener {
}
