package com.soltarix.mktv.common.base.model;

import com.soltarix.mktv.common.markers.ViewMarker;

/** The type of the models that presenters hold. */
public interface BaseModel extends ViewMarker {
}
