package com.soltarix.mktv;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host shim: the JVM has no Android native libraries and Robolectric's ApplicationInfo
 * has no nativeLibraryDir, so SoLoader (which Fresco initialises) finds nothing to set up. Loading a
 * library reports that it was not loaded, as SoLoader does on a device without it.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return false;
    }
}
