/*
 * Single-method callback interface whose onAction takes no arguments and returns nothing.
 */
package com.cyvador.util;

public abstract interface ActionCallback
{
	public abstract void onAction();
}
