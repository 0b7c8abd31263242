/*
 * Turns viewer actions into ViewerInfoModel requests and reports each outcome to the held view.
 * Each method creates one DataCallback. Success maps to a single view method, failure maps to
 * showError with the code and message, and onListSuccess is left empty. Each callback first checks
 * value, the view held through Holder, so a result that arrives with no view attached is dropped.
 * Unlike GamePresenter, there is no request counting, so overlapping calls each deliver their own
 * result.
 */
package com.soltarix.mktv.live.presenter;

import com.soltarix.mktv.api.request.DataCallback;
import com.soltarix.mktv.common.Holder;
import com.soltarix.mktv.live.model.ViewerInfoModel;
import com.soltarix.mktv.usercentre.model.SimpleUser;

import java.util.List;

public class ViewerPresenter extends Holder<ViewerContract.ViewerView> implements ViewerContract.ViewerPresenterBase {
    /**
     * Each presenter creates its own ViewerInfoModel, and every request below goes through it.
     */
    private ViewerContract.ViewerModel viewerModel = new ViewerInfoModel();

    public ViewerPresenter(ViewerContract.ViewerView view) {
        super(view);
    }

    /**
     * Passes the received SimpleUser to showUserInfo without checking it for null.
     */
    public void loadUserInfo(int userId) {
        viewerModel.getUserInfo(userId, new DataCallback<SimpleUser>() {
            @Override
            public void onSuccess(SimpleUser object) {
                if (value != null) {
                    value.showUserInfo(object);
                }
            }

            @Override
            public void onListSuccess(List<SimpleUser> objects) {

            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null) {
                    value.showError(code, message);
                }
            }
        });
    }

    /**
     * Shows the attention status carried by the returned user. The object is read without a null
     * check, so a success callback needs a non-null user.
     */
    public void followUser(int userId) {
        viewerModel.followUser(userId, new DataCallback<SimpleUser>() {
            @Override
            public void onSuccess(SimpleUser object) {
                if (value != null) {
                    value.showAttentionStatus(object.getAttetion_status());
                }
            }

            @Override
            public void onListSuccess(List<SimpleUser> objects) {

            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null) {
                    value.showError(code, message);
                }
            }
        });
    }

    /**
     * Same path as followUser. The view gets the status from the response rather than an assumed
     * unfollowed value.
     */
    public void unfollowUser(int userId) {
        viewerModel.unfollowUser(userId, new DataCallback<SimpleUser>() {
            @Override
            public void onSuccess(SimpleUser object) {
                if (value != null) {
                    value.showAttentionStatus(object.getAttetion_status());
                }
            }

            @Override
            public void onListSuccess(List<SimpleUser> objects) {

            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null) {
                    value.showError(code, message);
                }
            }
        });
    }

    /**
     * channelId is passed as the model's roomId. The success payload is ignored, so only success
     * or failure reaches the view.
     */
    public void gagViewer(String channelId, int userId) {
        viewerModel.gagViewer(channelId, userId, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (value != null) {
                    value.onGagSuccess();
                }
            }

            @Override
            public void onListSuccess(List<Object> objects) {

            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null) {
                    value.showError(code, message);
                }
            }
        });
    }

    /**
     * Mirrors gagViewer with the same arguments, and reports success through onRemoveGagSuccess.
     */
    public void removeGagViewer(String channelId, int userId) {
        viewerModel.removeGagViewer(channelId, userId, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (value != null) {
                    value.onRemoveGagSuccess();
                }
            }

            @Override
            public void onListSuccess(List<Object> objects) {

            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null) {
                    value.showError(code, message);
                }
            }
        });
    }

    /**
     * The reason is forwarded as given. Success carries no data to the view, only the
     * onReportSuccess signal.
     */
    public void reportUser(int userId, String reason) {
        viewerModel.reportUser(userId, reason, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if (value != null) {
                    value.onReportSuccess();
                }
            }

            @Override
            public void onListSuccess(List<Object> objects) {

            }

            @Override
            public void onFailure(int code, String message) {
                if (value != null) {
                    value.showError(code, message);
                }
            }
        });
    }
}
