package com.soltarix.mktv.util;

/**
 * The live SDK's app sign key, beside AppKeys; a placeholder until the real key is filled in.
 */
public class AppSignKeys {
    static public byte[] signKey = "YOUR_ZEGO_APP_SIGN_KEY".getBytes();
}
