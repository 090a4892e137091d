/*
 * Plain holder for one scanned Wi-Fi network: its name, password, signal quality and security
 * fields, which callers fill in directly.
 */
package com.cyvador.util;

/**
 * One Wi-Fi network as the camera reports it. All fields are public and mutable. Strings start
 * empty and ieStat starts as a two-byte array.
 */
public final class CameraWifi {

	public CameraWifi() {

	}
	
	public String ssid  = "";
	
	public String password = "";
	
	public int quality = 0;
	
	public int keyStat = 0;
	
	public byte[] ieStat = new byte[2];
	
	public String mimeType = "";
	
	public String codec = "";
}
