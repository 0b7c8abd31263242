package com.soltarix.mktv.utils;

/**
 * util.AppConfig under the package name utils.
 */
public class AppConfig extends com.soltarix.mktv.util.AppConfig {
}
