/*
 * Static settings read once, when the class loads. The derived URLs are joined from baseUrl at
 * that moment, so assigning baseUrl later does not change them.
 */
package com.cyvador.util;

/**
 * Where the app's servers are. Every address is built from baseUrl, the one setting that points
 * the app at its web server (the system property cyvador.baseUrl may change it).
 */
public class Config {

    public static String baseUrl = System.getProperty("cyvador.baseUrl", "http://127.0.0.1:8086/");

    /** Channel picture upload. */
    public static String serverUrl = baseUrl + "upload";
    /** The find-password page; the caller appends the language. */
    public static String findPassUrl = baseUrl + "findpass/";
    /** Prefix of the server's image paths. */
    public static String imageBaseUrl = baseUrl + "images/";
    public static String imageKeyPrefix = imageBaseUrl;
    /** The alarm-push server. */
    public static String serverHost = "127.0.0.1";
    public static int serverPort = 8087;
    /** The mail server crash reports go through. */
    public static String mailHost = "127.0.0.1";
    public static int mailPort = 2525;
}
