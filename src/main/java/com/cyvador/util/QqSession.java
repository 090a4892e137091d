/*
 * Process-wide mutable statics with no locking; every reader and writer in the process shares the
 * same values.
 */
package com.cyvador.util;

/**
 * The QQ sign-in session of this app: the app id given to the sign-in SDK, the open id it
 * answered, and whether the keep-online service runs.
 */
public class QqSession {

    public static String appId = "";
    /** 32 characters once signed in; cleared at logout. */
    public static String openId = "";
    /** The characters a device password may hold. */
    public static char[] allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
    public static boolean serviceRunning = false;
}
