package com.soltarix.mktv.common.util;

/** The picture loader of {@link ImageUtils} under this name. */
public class ImageLoader3 extends ImageUtils.ImageLoader3 {
}
