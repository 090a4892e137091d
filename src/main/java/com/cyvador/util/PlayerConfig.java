package com.cyvador.util;

/**
 * All fields are public and mutable. Strings start empty and buffer starts as a two-byte array.
 */
public final class PlayerConfig {

	public PlayerConfig() {

	}
	
	public String label  = "";
	
	public String path = "";
	
	public int width = 0;
	
	public int height = 0;
	
	public byte[] buffer = new byte[2];
	
	public String mimeType = "";
	
	public String codec = "";
}
