package com.soltarix.mktv.usercentre.backpack.model.inter;

import com.soltarix.mktv.common.markers.ViewMarker;

/**
 * 获取票列表
 *
 */

public interface IBaseUserModel extends ViewMarker {
    /**
     * 加载票的model方法
     * @param type 指定加载类型
     * @param page 指定加载的页数
     */
    void request(int type, int page);

    /**
     * Sets the page size; BaseUserModel also multiplies it by page to get skip.
     */
    void setLimit(int limit);
}
