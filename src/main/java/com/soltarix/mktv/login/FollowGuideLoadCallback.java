/*
 * Turns the user list from a recommended-users load into FollowGuideItem entries in
 * FollowGuideActivity's followItems, then hands that list to the activity's adapter. On error,
 * only a toast with the server message is shown.
 */
package com.soltarix.mktv.login;

import com.soltarix.mktv.api.RequestCallback;
import com.soltarix.mktv.login.model.FollowGuideItem;
import com.soltarix.mktv.play.model.User;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.List;

/**
 * Fills FollowGuideActivity's list with the recommended users, each one unselected, and shows it.
 */
final class FollowGuideLoadCallback implements RequestCallback<List<User>> {
    private final FollowGuideActivity activity;

    FollowGuideLoadCallback(FollowGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<User> users) {
        // Clearing first means a reload replaces the old entries instead of adding to them. A null
        // user list leaves the grid empty.
        activity.followItems.clear();
        if (users != null) {
            for (User user : users) {
                FollowGuideItem item = new FollowGuideItem();
                item.setmUser(user);
                activity.followItems.add(item);
            }
        }
        activity.adapter.setItems(activity.followItems);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ToastUtils.showMessage(errorMessage);
    }
}
