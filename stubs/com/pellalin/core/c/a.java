/*
 * Replacement for the core library's settings (obfuscated, can't be had here): the app id that
 * the core runs for, and the name of the manifest meta-data that holds it.
 */
package com.pellalin.core.c;

public class a {
    public static String b = "";
    public static String c = "PELLALIN_APPID";
}
