/*
 * Holds a debug switch parsed from the literal "true", so it is true.
 */
package com.soltarix.mktv;

public final class BuildFlags {
    public static final boolean debugEnabled = Boolean.parseBoolean("true");

}
