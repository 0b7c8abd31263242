package com.soltarix.mktv.tools;

/**
 * The frame grabber (utils.VideoFrameExtractor) under the name the drama preview uses.
 */
public class VideoFrameUtils extends com.soltarix.mktv.utils.VideoFrameExtractor {
}
