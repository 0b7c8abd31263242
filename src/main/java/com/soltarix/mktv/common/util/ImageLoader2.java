package com.soltarix.mktv.common.util;

/** The picture loader of {@link ImageUtils} under this name. */
public class ImageLoader2 extends ImageUtils.ImageLoader2 {
}
