/*
 * Presenter that loads the melee room list through the model in meleeModel. It passes the rooms to
 * showMeleeRooms, or the failure code and message to showError, while a view is attached.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.home2.contract.MeleeContract;
import com.soltarix.mktv.home2.model.MeleeModel;
import com.soltarix.mktv.home2.model.MeleeRoomBean;

import java.util.List;

public class MeleePresenter extends Holder<MeleeContract.MeleeView> implements MeleeContract.MeleeListener {

    private MeleeContract.MeleePresenter meleeModel;

    public MeleePresenter(MeleeContract.MeleeView value) {
        super(value);
        meleeModel = new MeleeModel();
    }

    /**
     * 获取房间列表
     */
    @Override
    public void loadMeleeRooms() {
        // Each call issues a fresh request. Nothing is cached, so repeated calls reload the full
        // list.
        meleeModel.httpMeleeRoomList(new ListCallback<MeleeRoomBean>() {
            @Override
            public void onSuccess(List<MeleeRoomBean> result) {
                if (value != null) {
                    value.showMeleeRooms(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (value != null) {
                    value.showError(code, msg);
                }
            }
        });
    }
}
