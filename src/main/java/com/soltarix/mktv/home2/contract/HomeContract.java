/*
 * Groups three interfaces for the home screen. The presenter side requests game-guide, module,
 * banner, user-level and task data, each answered through a DataCallback or ListCallback. The view
 * side has a show method for each result plus one status sink. The listener side has one load
 * trigger per data kind. Only signatures are defined here.
 */
package com.soltarix.mktv.home2.contract;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.UserLevel;
import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.common.markers.ActionMarker;
import com.soltarix.mktv.common.markers.DataMarker;
import com.soltarix.mktv.common.markers.ViewMarker;
import com.soltarix.mktv.home2.model.GameGuideInfo;
import com.soltarix.mktv.home2.model.HomeModuleBean;
import com.soltarix.mktv.usercentre.model.TaskBean;

import java.util.List;

/**
 * 首页模块协约接口
 *
 */

public class HomeContract {

    public interface HomePresenter extends ViewMarker {
        void httpGameGuide(DataCallback<GameGuideInfo> callback);

        void httpHomeModuleInfo(ListCallback<HomeModuleBean> callback);

        void httpHomeBannerInfo(ListCallback<Carousel> callback);

        void httpUserLevelInfo(DataCallback<UserLevel> callback);

        void httpTaskInfo(DataCallback<TaskBean> callback);
    }

    public interface HomeView extends ActionMarker {

        void showGameGuide(GameGuideInfo info);

        void showCarousels(List<Carousel> carousels);

        void showModules(List<HomeModuleBean> modules);

        /**
         * One status sink shared by all five loads; the method string lets an implementation tell
         * which request the code and message came from.
         */
        void showStatusMessage(String method, int code, String message);

        void showUserLevel(UserLevel level);

        void showTask(TaskBean taskBean);
    }

    public interface HomeListener extends DataMarker {
        void loadUserLevel();

        void loadBanners();

        void loadModules();

        void loadTask();

        void loadGameGuide();
    }
}
