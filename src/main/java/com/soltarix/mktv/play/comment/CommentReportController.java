/*
 * Handles reporting a comment. reportComment refuses comment ids already reported; otherwise it
 * remembers the comment and opens a ReportDialog whose confirm button sends the typed reason
 * through a CommentPresenter. The presenter answers through the CommentView callbacks, of which
 * only showReportResult acts: on success it adds the pending id to the reported list and saves
 * that list with the user id. The list is read from preferences on the first report of each
 * instance, and kept only if the same user saved it.
 */
package com.soltarix.mktv.play.comment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.view.ReportDialog;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.live.CommentContract;
import com.soltarix.mktv.play.live.CommentPresenter;
import com.soltarix.mktv.play.model.CommentListResponse;
import com.soltarix.mktv.play.model.CommentModel;
import com.soltarix.mktv.play.model.CommentMsg;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CommentReportController implements CommentContract.CommentView {
    private ReportDialog reportDialog;
    private Activity activity;
    private CommentPresenter reportPresenter; // 评论举报接口
    private List<Integer> reportedIds; // 已经举报过了的评论id
    /**
     * This is the comment the open dialog reports. It is set just before the dialog shows and read
     * both on confirm and when the result arrives.
     */
    private CommentModel pendingComment;

    public CommentReportController(Activity context) {
        activity = context;
        reportPresenter = new CommentPresenter(this);
    }

    public void reportComment(CommentModel reportModel) {
        if (reportModel != null) {
            pendingComment = null; // 设置为null
            MKUser user = LoginManager.getCurrentUser();
            // Preferences are read only on the first call for this instance; later calls use the
            // in-memory list.
            if (reportedIds == null) {
                reportedIds = new ArrayList<>();
                if (activity != null) {
                    SharedPreferences sp = activity.getSharedPreferences("CommentController.SP_REPORT_INFO", 0);
                    if (sp != null) {
                        int userId = sp.getInt("REPORT_ID", -1);
                        if (user != null && userId == user.getUid()) {
                            String json = sp.getString("REPORT_IDS", "");
                            reportedIds = new Gson().fromJson(json, new TypeToken<List<Integer>>() {
                            }.getType());
                        } else if (user != null) {
                            // 更新当前的user信息
                            SharedPreferences.Editor editor = sp.edit();
                            // When the stored user differs, the stored id is replaced and the old
                            // list removed, so another account's reports never block this one.
                            editor.putInt("REPORT_ID", user.getUid());
                            editor.remove("REPORT_IDS");
                            editor.apply();
                        }
                    }
                }
            }
            // Gson yields null for an absent or empty entry, so the list is recreated here.
            if (reportedIds == null) {
                reportedIds = new ArrayList<>();
            }
            // A repeated id gets a toast and no dialog, and pendingComment stays null.
            if (reportedIds.contains(reportModel.getCommentId())) {
                ToastUtils.showToast("举报受理中，请勿重复提交");
            } else {
                pendingComment = reportModel;
                showReportDialog();
            }
        }
    }

    private void showReportDialog() {
        if (reportDialog == null) {
            reportDialog = new ReportDialog(activity);
            // The dialog and its listener are built once. The listener reads pendingComment on
            // each tap, so later reports use the current comment.
            reportDialog.setIntListener(new BaseDialog.OnIntResultListener() {
                @Override
                public void onResult(int value) {
                    // 1 confirms and 0 cancels; a blank or whitespace-only reason keeps the dialog
                    // open and shows a message.
                    if (value == 1) {
                        String content = reportDialog.getInputText();
                        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
                            ToastUtils.showMessage("请输入举报内容");
                        } else {
                            reportDialog.dismiss();
                            reportPresenter.reportComment(pendingComment.getStreamId(), pendingComment.getCommentId(), content);
                        }
                    } else if (value == 0) {
                        reportDialog.dismiss();
                    }
                }
            });
        }
        // The input is cleared on every show, so a previous reason is not reused.
        if (reportDialog.getInputView() != null) {
            reportDialog.getInputView().setText("");
        }
        reportDialog.show();
    }

    /**
     * The list, error, like, add, delete and message callbacks are left empty here.
     */
    @Override
    public void showNewCommentList(CommentListResponse commentListResponse) {

    }

    @Override
    public void showCommentError(String commentId, int errorCode, String errorMsg) {

    }

    @Override
    public void showHotCommentList(CommentListResponse commentListResponse) {

    }

    @Override
    public void showLikeResult(String commentId, int newLikeCount, boolean isLiked, boolean isDisliked) {

    }

    @Override
    public void showReportResult(boolean result) {
        if (result) {
            MKUser user = LoginManager.getCurrentUser();
            if (reportedIds == null) {
                reportedIds = new ArrayList<>();
            }
            // 只添加当前object id
            if (pendingComment != null) {
                // The id is added only after a successful result, so a failed report can be sent
                // again.
                reportedIds.add(pendingComment.getCommentId());
            }
            ToastUtils.showToast("举报成功");
            if (user != null) {
                // The saved list replaces the previous one for this user, which matches the id
                // check in reportComment.
                SharedPreferences sp = activity.getSharedPreferences("CommentController.SP_REPORT_INFO", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("REPORT_ID", user.getUid());
                editor.putString("REPORT_IDS", new Gson().toJson(reportedIds));
                editor.apply();
            }
        }
    }

    @Override
    public void showAddedComment(CommentModel comment) {

    }

    @Override
    public void showDeleteResult(boolean result) {

    }

    @Override
    public void showCommentMsgList(List<CommentModel> comments, List<CommentMsg> msgs) {

    }
}
