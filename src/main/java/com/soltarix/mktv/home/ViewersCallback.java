package com.soltarix.mktv.home;

import com.soltarix.mktv.api.RequestCallback;
import com.soltarix.mktv.api.model.PlayFinishViewer;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Receives a page of a video's viewers for ViewerListActivity and shows it in the activity's list.
 * The activity is held weakly, so a late answer after the screen closed is dropped.
 */
public class ViewersCallback implements RequestCallback<List<PlayFinishViewer>> {

    private final WeakReference<ViewerListActivity> activityRef;

    public ViewersCallback(ViewerListActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onSuccess(List<PlayFinishViewer> list) {
        ViewerListActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.viewers = list;
        if (activity.viewerAdapter != null) {
            activity.viewerAdapter.setViewers(list);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ViewerListActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && errorMessage != null) {
            ToastUtils.showMessage(errorMessage);
        }
    }
}
