/*
 * Empty marker interface with no members for implementers to provide.
 */
package com.soltarix.mktv.common.markers;

public interface ViewMarker {
}
