/*
 * Two public static string keys that any code can read or reassign.
 */
package com.soltarix.mktv.util;

public class AppKeys {
    static public String primaryKey = "YOUR_PRIMARY_KEY";
    static public String secondaryKey = "YOUR_SECONDARY_KEY";
}
