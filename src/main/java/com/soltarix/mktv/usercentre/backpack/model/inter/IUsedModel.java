package com.soltarix.mktv.usercentre.backpack.model.inter;

/**
 * 已使用票的Model
 *
 */

public interface IUsedModel extends IBaseUserModel {

    /**
     * 获取兑换码
     * @param ticketId 票的id
     */
    void requestExtendCode(int ticketId);
}
