/*
 * Value object for one remote video entry; all three strings default to empty.
 */
package com.cyvador.util;

public final class RemoteVideoItem {
	public String channel = "";
	public String date = "";
	public String disk = "";
}
