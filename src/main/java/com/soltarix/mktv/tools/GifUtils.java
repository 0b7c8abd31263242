package com.soltarix.mktv.tools;

/**
 * The GIF encoder (utils.GifEncoder) under the name the drama preview uses.
 */
public class GifUtils extends com.soltarix.mktv.utils.GifEncoder {
}
