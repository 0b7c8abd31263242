package com.soltarix.mktv.common.markers;

/**
 * No method.
 */

public interface ActionMarker {
}
