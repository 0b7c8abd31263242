/*
 * Reports watch progress for a video. The start call passes the returned feed item to the view
 * held in value, or passes the error to the view under a fixed label. The end call reports the
 * watched time, logs its outcome and never updates the view. The two requests are independent, so
 * starting and ending in the right order is up to the caller.
 */
package com.soltarix.mktv.play.live;

import android.text.TextUtils;

import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.play.model.PlayVideoModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.common.Holder;

public class WatchRecordPresenter extends Holder<CollectContract.CollectView> implements CollectContract.CollectPresenterContract {

  private static final String TAG = WatchRecordPresenter.class.getSimpleName();

  /**
   * Typed as the concrete model because the end-of-watch request is called on it directly.
   */
  private PlayVideoModel model;

  public WatchRecordPresenter(CollectContract.CollectView view) {
    super(view);

    model = new PlayVideoModel();
  }

  @Override
  public void watchVideo(String videoId) {
    model.httpWatchVideo(videoId, new DataCallback<FeedModel>() {

      @Override
      public void onSuccess(FeedModel feedModel) {
        if (value != null) {
          value.showCollectItem(feedModel);
        }
      }

      @Override
      public void onFailure(int code, String message) {
        if (value != null) {
          value.showCommentError("WATCH_VIDEO_START", code, message);
        }
      }

    });
  }

  @Override
  public void endWatchVideo(String videoId, int time) {
    // time is sent as given, with no unit conversion or range check here.
    model.httpEndWatchVideo(videoId, time, new DataCallback<Boolean>() {

      @Override
      public void onSuccess(Boolean success) {
        LogUtils.logInfo(TAG, "httpEndWatchVideo getDataSuccess");
      }

      @Override
      public void onFailure(int code, String message) {
        // A null or empty message is logged as an empty string rather than the text null.
        LogUtils.logInfo(TAG, "httpEndWatchVideo getDataFail, code:" + code + "  msg:" + (TextUtils.isEmpty(message) ? "" : message));
      }

    });
  }

}
