package com.soltarix.mktv.common.mvp.view;

import com.soltarix.mktv.common.markers.ActionMarker;

/** The type of the views that presenters drive. */
public interface BaseView extends ActionMarker {
}
