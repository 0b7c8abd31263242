package com.soltarix.mktv.util;

/**
 * utils.DensityUtil under the package name util.
 */
public class DensityUtil extends com.soltarix.mktv.utils.DensityUtil {
}
