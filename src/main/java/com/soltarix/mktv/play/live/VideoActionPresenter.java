/*
 * Sends the like, collect, share, report and collect-list requests for the current user to the
 * model. Each one is answered asynchronously through a callback that passes the result to the view
 * held in the inherited value field. Every callback checks the view for null before use, so a
 * reply that arrives with no view is ignored. All five failures go through the same error method,
 * told apart only by a fixed label, so a view that handles errors must switch on that label.
 */
package com.soltarix.mktv.play.live;

import com.soltarix.mktv.play.model.PlayVideoModel;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.api.callback.ListCallback;
import com.soltarix.mktv.common.Holder;

import java.util.List;

public class VideoActionPresenter extends Holder<CollectContract.CollectListView> implements CollectContract.VideoActionContract {

  private CollectContract.CollectModelContract model;

  public VideoActionPresenter(CollectContract.CollectListView view) {
    super(view);

    model = new PlayVideoModel();
  }

  @Override
  public void likeVideo(String videoId, final boolean like) {
    // The like flag is final so the anonymous callback can read it. The view receives the
    // requested state together with the server's success result, so it can tell a failed toggle
    // from a successful one.
    model.httpLikeVideo(videoId, like, new DataCallback<Boolean>() {

      @Override
      public void onSuccess(Boolean success) {
        if (value != null) {
          value.showCollectState(like, success);
        }
      }

      @Override
      public void onFailure(int code, String message) {
        if (value != null) {
          value.showCommentError("LIKE_VIDEO", code, message);
        }
      }

    });
  }

  @Override
  public void collectVideo(String videoId, final boolean collect) {
    // As with likes, the requested collect flag goes back with the success result, so the view can
    // undo an optimistic change when success is false.
    model.httpCollectVideo(videoId, collect, new DataCallback<Boolean>() {

      @Override
      public void onSuccess(Boolean success) {
        if (value != null) {
          value.showReportState(collect, success);
        }
      }

      @Override
      public void onFailure(int code, String message) {
        if (value != null) {
          value.showCommentError("COLLECT_VIDEO", code, message);
        }
      }

    });
  }

  @Override
  public void shareVideo(String videoId, int shareType) {
    model.httpShareVideo(videoId, shareType, new DataCallback<ShareInfoBean>() {

      @Override
      public void onSuccess(ShareInfoBean shareInfoBean) {
        if (value != null) {
          value.showShareInfo(shareInfoBean);
        }
      }

      @Override
      public void onFailure(int code, String message) {
        if (value != null) {
          value.showCommentError("SHARE_VIDEO", code, message);
        }
      }

    });
  }

  @Override
  public void reportVideo(String videoId, String reason) {
    // Only the success flag reaches the view. The reason string goes to the model and is not sent
    // back.
    model.httpReportVideo(videoId, reason, new DataCallback<Boolean>() {

      @Override
      public void onSuccess(Boolean success) {
        if (value != null) {
          value.showLikeState(success);
        }
      }

      @Override
      public void onFailure(int code, String message) {
        if (value != null) {
          value.showCommentError("REPORT_VIDEO", code, message);
        }
      }

    });
  }

  @Override
  public void getCollectList(int page, int pageSize) {
    // page and pageSize go to the model unchanged. The view receives that page's list as returned,
    // and any appending or replacing is left to the view.
    model.httpGetCollectList(page, pageSize, new ListCallback<FeedModel>() {

      @Override
      public void onSuccess(List<FeedModel> modelList) {
        if (value != null) {
          value.showCollectList(modelList);
        }
      }

      @Override
      public void onFailure(int code, String message) {
        if (value != null) {
          value.showCommentError("GET_COLLECT_LIST", code, message);
        }
      }

    });
  }

}
