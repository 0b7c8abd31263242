/*
 * Model contract for the live player screen, adding two requests to the shared base model.
 */
package com.soltarix.mktv.play.model.inter;

import com.soltarix.mktv.common.base.model.BaseModel;

public interface ILivePlayerModel extends BaseModel {
    /**
     * 请求宝箱是否打开
     */
    void requestChestIsOpen(String roomId);

    /**
     * 更新本地用户数据;
     */
    void upDateUserData();
}
