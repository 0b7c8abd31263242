package com.soltarix.mktv.usercentre.backpack.fragment.inter;

import com.soltarix.mktv.common.markers.ActionMarker;

/**
 * 背包界面
 *
 */

public interface BackpackView extends ActionMarker {
}
