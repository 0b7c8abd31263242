/*
 * Contract for the melee room list: the presenter fetches MeleeRoomBean items through a
 * ListCallback, the view shows them or an error code and message, and the listener starts the
 * load.
 */
package com.soltarix.mktv.home2.contract;

import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.home2.model.MeleeRoomBean;

import java.util.List;

/**
 * 乱斗房间协约接口
 *
 */
public class MeleeContract {

    public interface MeleePresenter extends ViewMarker {
        void httpMeleeRoomList(ListCallback<MeleeRoomBean> callback);
    }

    public interface MeleeView extends ActionMarker {
        void showError(int code, String message);
        void showMeleeRooms(List<MeleeRoomBean> roomBeans);
    }

    public interface MeleeListener extends DataMarker {
        void loadMeleeRooms();
    }
}
