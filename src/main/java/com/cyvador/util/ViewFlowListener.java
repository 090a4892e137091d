/*
 * A Marker subtype with no members of its own, used as the type of ViewFlow's listener field.
 */
package com.cyvador.util;

public abstract interface ViewFlowListener extends Marker {
}
