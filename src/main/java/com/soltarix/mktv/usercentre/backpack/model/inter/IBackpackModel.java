package com.soltarix.mktv.usercentre.backpack.model.inter;

import com.soltarix.mktv.common.markers.ViewMarker;

/**
 * 背包Model
 *
 */

public interface IBackpackModel extends ViewMarker {
}
