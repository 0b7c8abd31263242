package com.soltarix.mktv.util;

/**
 * utils.VideoFrameExtractor under the package name util.
 */
public class VideoFrameExtractor extends com.soltarix.mktv.utils.VideoFrameExtractor {
}
