package com.soltarix.mktv.usercentre.backpack.presenter.contract;

import com.soltarix.mktv.common.markers.DataMarker;

/**
 * 功能描述 表现层回调接口
 */
public interface IBackpackPresenter extends DataMarker {
}
