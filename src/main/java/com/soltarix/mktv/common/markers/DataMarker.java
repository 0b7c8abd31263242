/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.soltarix.mktv.common.markers;

public interface DataMarker {
}
