package com.soltarix.mktv.util;

/**
 * utils.DensityUtil under the name util.DensityUtils.
 */
public class DensityUtils extends com.soltarix.mktv.utils.DensityUtil {
}
