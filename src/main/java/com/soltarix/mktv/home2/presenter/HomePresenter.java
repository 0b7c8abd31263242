/*
 * Presenter for the home screen. It loads user level, banners, modules, the task and the game
 * guide, each through one call on the model held in homeModel, and shows the result on a
 * HomeContract.HomeView. The five loads are independent, so they may be called in any order or in
 * parallel. Failures all go to showStatusMessage, and only the module load passes a non-null tag,
 * which lets the view tell that failure apart. Task and game-guide results are also dropped when
 * null.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.UserLevel;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.home2.contract.HomeContract;
import com.soltarix.mktv.home2.model.GameGuideInfo;
import com.soltarix.mktv.home2.model.HomeModel;
import com.soltarix.mktv.home2.model.HomeModuleBean;
import com.soltarix.mktv.usercentre.model.TaskBean;

import java.util.List;

public class HomePresenter extends Holder<HomeContract.HomeView> implements HomeContract.HomeListener {

    /**
     * Typed as HomeContract.HomePresenter but created as a HomeModel. This object performs the
     * HTTP calls.
     */
    private HomeContract.HomePresenter homeModel;

    public HomePresenter(HomeContract.HomeView value) {
        super(value);
        this.homeModel = new HomeModel();
    }

    /**
     * 获取用户等级信息
     */
    @Override
    public void loadUserLevel() {
        homeModel.httpUserLevelInfo(new DataCallback<UserLevel>() {
            @Override
            public void onSuccess(UserLevel result) {
                if (value != null) {
                    value.showUserLevel(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (value != null) {
                    // A null tag marks a failure with no specific source; contrast the
                    // "getHomeModuleInfo" tag used by loadModules.
                    value.showStatusMessage(null, code, msg);
                }
            }
        });
    }


    /**
     * 获取首页轮播
     */
    @Override
    public void loadBanners() {
        homeModel.httpHomeBannerInfo(new ListCallback<Carousel>() {
            @Override
            public void onSuccess(List<Carousel> result) {
                if (value != null) {
                    value.showCarousels(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (value != null) {
                    value.showStatusMessage(null, code, msg);
                }
            }
        });
    }


    /**
     * 获取首页模块
     */
    @Override
    public void loadModules() {
        homeModel.httpHomeModuleInfo(new ListCallback<HomeModuleBean>() {
            @Override
            public void onSuccess(List<HomeModuleBean> result) {
                if (value != null) {
                    value.showModules(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (value != null) {
                    // The tag names the failed module request so the view can react to that
                    // failure differently from the others, for example with a retry or empty
                    // state.
                    value.showStatusMessage("getHomeModuleInfo", code, msg);
                }
            }
        });
    }

    /**
     * 获取首页任务
     */
    @Override
    public void loadTask() {
        homeModel.httpTaskInfo(new DataCallback<TaskBean>() {
            @Override
            public void onSuccess(TaskBean result) {
                // A null task is ignored here, while user level, banners and modules are passed to
                // the view even if null.
                if (result != null && value != null) {
                    value.showTask(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (value != null) {
                    value.showStatusMessage(null, code, msg);
                }
            }
        });
    }

    /**
     * 获取首页游戏引导
     */
    @Override
    public void loadGameGuide() {
        homeModel.httpGameGuide(new DataCallback<GameGuideInfo>() {
            @Override
            public void onSuccess(GameGuideInfo result) {
                // Likewise skips a null GameGuideInfo, so showGameGuide always receives an object.
                // Its inner fields may still be null.
                if (result != null && value != null) {
                    value.showGameGuide(result);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (value != null) {
                    value.showStatusMessage(null, code, msg);
                }
            }
        });
    }
}
