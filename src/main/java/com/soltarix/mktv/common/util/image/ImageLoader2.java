package com.soltarix.mktv.common.util.image;

import com.soltarix.mktv.common.util.ImageUtils;

/** The picture loader of {@link ImageUtils} under this name. */
public class ImageLoader2 extends ImageUtils.ImageLoader2 {
}
