/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.cyvador.util;

public interface Marker {
}
