/*
 * Lists the user's comment messages from a local cache and lets the user reply to a comment,
 * report it or open its video. initList reads the cached CommentMsg entries and indexes them by
 * comment id. loadData passes the next slice of 15 to the comment presenter, and the matching
 * CommentModels come back in showCommentMsgList. Clicking a row stores it as currentComment, which
 * the reply send, report, watch-video and player-start paths then read. The bottom input bar stays
 * hidden until a reply is chosen, and it gets the first chance at touch and back-key events.
 */
package com.soltarix.mktv.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.view.QuickLoadMoreView;
import com.soltarix.mktv.play.adapter.CommentMsgAdapter;
import com.soltarix.mktv.play.comment.CommentInputHelper;
import com.soltarix.mktv.play.comment.CommentMsgCache;
import com.soltarix.mktv.play.comment.CommentReportController;
import com.soltarix.mktv.play.live.CollectContract;
import com.soltarix.mktv.play.live.CommentContract;
import com.soltarix.mktv.play.live.CommentPresenter;
import com.soltarix.mktv.play.live.WatchRecordPresenter;
import com.soltarix.mktv.play.model.CommentListResponse;
import com.soltarix.mktv.play.model.CommentModel;
import com.soltarix.mktv.play.model.CommentMsg;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.play.view.BottomInputView;
import com.soltarix.mktv.play.view.ReplyDialog;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageListActivity extends BaseCompatActivity implements
        CommentContract.CommentView,  CollectContract.CollectView,ReplyDialog.ReplyDialogListener {

    private BottomInputView bottomInputView;
    private RecyclerView recyclerView;
    private CommentMsgAdapter adapter;
    private View progressContainer;

    /**
     * Counts 15-message slices already consumed from commentMsgList and serves as the offset for
     * the next slice.
     */
    private int pageIndex = 0;
    /**
     * Set when a slice is sent and cleared on its result or on a COMMENT_MSG_LIST error, so that
     * one slice is requested at a time.
     */
    private boolean loading = false;
    private QuickLoadMoreView loadMoreView = new QuickLoadMoreView();
    /**
     * Shared with the adapter through its constructor. Each page is appended here, followed by
     * notifyDataSetChanged.
     */
    private List<CommentModel> commentList = new ArrayList<>();
    /**
     * Replaced in initList by the cached messages, so this initial empty list is never read.
     */
    private List<CommentMsg> commentMsgList = new ArrayList<>();
    SparseArray<CommentMsg> commentMsgMap;//注意 key是评论id
    private CommentPresenter commentMsgPresenter;
    private CommentReportController reportController;
    private WatchRecordPresenter watchRecordPresenter;
    private CommentInputHelper inputHelper;

    private String lastReplyText;
    /**
     * Null until a row is clicked. After that it names the comment that reply, report and watch
     * actions work on.
     */
    private CommentModel currentComment;
    private ReplyDialog replyDialog;




    public static void start(Context context) {
        Intent intent = new Intent(context, CommentMessageListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_msg_list);
        applyStatusBar(getStatusBarHeight(),R.color.white);

        initViews();
        commentMsgPresenter = new CommentPresenter(this);
        watchRecordPresenter = new WatchRecordPresenter(this);

        initList();
        loadData();
    }

    private void initViews() {
        //导航条
        getTopBar().setMode(3);
        getTopBar().setTitle("评论消息");
        bottomInputView = (BottomInputView) ViewUtils.findView(this, R.id.bottom_input_view);
        bottomInputView.setup(1);
        inputHelper = new CommentInputHelper();
        // The input filters are installed on the edit text before any listener can send content.
        inputHelper.installInputFilters(bottomInputView.getInputEdit());
        bottomInputView.setInputBarMode(1);
        // The input bar stays hidden until onReplyClick reveals it for a reply.
        bottomInputView.getInputContainer().setVisibility(View.GONE);
        bottomInputView.getInputContainer()
                .setBackgroundResource(R.drawable.bg_comment_msg_input);
        bottomInputView.setBottomInputEventListener(new BottomInputView.InputEventListener() {
            @Override
            public void onKeyboardShowing(boolean show) {
                if (show) {
                    Log.d("CommentMsgList","getVisibily  "+bottomInputView.getVisibility());
                }
            }

            @Override
            public void onSendClick(EditText inputEdit) {
                // prepareContent yields the text to send. An empty result sends nothing and keeps
                // the input as it is.
                String content = inputHelper.prepareContent(inputEdit, bottomInputView);
                if (!TextUtils.isEmpty(content)) {
                    // The reply is sent for the stream of the last clicked comment, with that
                    // comment's id as the reply target.
                    int replyId = currentComment != null
                            ? currentComment.getCommentId() : 0;
                    commentMsgPresenter.addComment(currentComment.getStreamId(),
                            content, replyId);

                    // Kept so that showAddedComment can record the text only after the server
                    // confirms the reply.
                    lastReplyText = content;
                    bottomInputView.hideKeyboard(true);
                    inputEdit.setText("");
                    inputEdit.clearFocus();
                }
            }

            @Override
            public void onToTopClick() {

            }

            @Override
            public void onCommentAnchorClick() {
            }
        });
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.list);
        progressContainer = ViewUtils.findView(this, R.id.progress_container);
        ProgressBar progress = (ProgressBar) ViewUtils.findView(this, R.id.progress);
        progress.getIndeterminateDrawable().setColorFilter(getActivityContext().getResources().getColor(R.color.C17),
                PorterDuff.Mode.SRC_IN);

    }

    private void initList() {
        commentMsgMap = new SparseArray<>();
        // The cache is read through the application context. If two messages share a comment id,
        // the later one replaces the earlier in the map.
        commentMsgList = CommentMsgCache.getMessages(App.getInstance());
        for (int i = 0; i < commentMsgList.size(); i++) {
            CommentMsg commentMsg = commentMsgList.get(i);
            commentMsgMap.put(commentMsg.getCommentId(),commentMsg);
        }
        adapter = new CommentMsgAdapter(commentList,commentMsgMap);
        adapter.setClickListener(new CommentMsgAdapter.CommentClickListener() {
            @Override
            public void onCommentClick(CommentModel commentModel) {
                if (commentModel != null) {
                    currentComment = commentModel;
                    // A clicked comment with no cached message, or with another message type, does
                    // nothing.
                    CommentMsg msg = commentMsgMap.get(currentComment.getCommentId());
                    if (msg != null) {
                        if (msg.getMsgType() == CommentMsg.TYPE_LIKE) {//视频评论
                            watchRecordPresenter.watchVideo(currentComment.getStreamId());

                        } else if (msg.getMsgType() == CommentMsg.TYPE_REPLY) {//评论内部回复
                            // The dialog is created once and reused, with this activity as its
                            // listener.
                            if (replyDialog == null) {
                                replyDialog = new ReplyDialog(context);
                                replyDialog.setReplyDialogListener(CommentMessageListActivity.this);
                            }
                            replyDialog.show();
                        }
                    }
                }
            }

        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(recyclerView.getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreView(loadMoreView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists the content recorded by recordSentContent during this screen's life.
        if (inputHelper != null) {
            inputHelper.saveSentRecords();
        }
    }

    private void loadData() {
        if (pageIndex == 0){
            progressContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }

        if (!loading){
            loading = true;
            List<CommentMsg> commentMsgs = new ArrayList<>();
            // Math.min stops the slice at the end of the cache. With 40 messages, pageIndex 1
            // copies indices 15 to 29 and pageIndex 2 copies 30 to 39.
            for (int i = pageIndex * 15; i < Math.min(commentMsgList.size(), pageIndex * 15 + 15); i++) {
                commentMsgs.add(commentMsgList.get(i));
            }
            commentMsgPresenter.loadCommentMsgs(commentMsgs);
        }
    }



    @Override
    public void showNewCommentList(CommentListResponse response) {

    }

    @Override
    public void showCommentError(String flag, int errCode, String message) {
        if (!TextUtils.isEmpty(message)){
            ToastUtils.showToast(message);
        }

        // A toast is shown for any flag, but only a failed message list resets loading and offers
        // the retry.
        if ("COMMENT_MSG_LIST".equals(flag)) {
            progressContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            loading = false;
            adapter.loadMoreFail();
            // A tv_prompt view found inside the list is wired to retry loadData.
            View promptView = recyclerView.findViewById(R.id.tv_prompt);
            if (promptView != null){
                promptView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        }
        // Runs for every flag, closing the loading shown by onWatchVideoClick even when the error
        // came from another request.
        dismissLoading();
    }

    @Override
    public void showHotCommentList(CommentListResponse response) {

    }

    @Override
    public void showLikeResult(String flag, int errCode, boolean success, boolean likeState) {

    }

    @Override
    public void showReportResult(boolean success) {

    }

    @Override
    public void showAddedComment(CommentModel comment) {//回复成功回调
        ToastUtils.showToast("回复成功");
        // A successful send is recorded only when the text kept in onSendClick is not empty.
        if (inputHelper != null && !TextUtils.isEmpty(lastReplyText)) {
            inputHelper.recordSentContent(lastReplyText);
        }
    }

    @Override
    public void showDeleteResult(boolean success) {

    }

    @Override
    public void showCommentMsgList(List<CommentModel> commentList, List<CommentMsg> commentMsgs) {
        loading = false;
        progressContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        Log.d("CommentMsgList","onGetCommentMsgList  大小 "+(commentList == null ? 0 : commentList.size()));
        if (commentList != null && commentList.size() > 0){
            this.commentList.addAll(commentList);
            adapter.notifyDataSetChanged();
        }

        // Paging ends on the size of the message list handed back, not on the number of comments.
        // With 40 cached messages the slices are 15, 15 and 10, and the third one ends paging.
        int size = commentMsgs == null ? 0 : commentMsgs.size();
        if (size < 15){
            adapter.loadMoreEnd(pageIndex == 0);
        } else {
            adapter.loadMoreComplete();
            pageIndex ++;
        }
    }

    @Override
    public void onReplyClick() {
        // Shows the hidden input bar and focuses it. The keyboard is opened through the panel
        // layout 500 ms later.
        bottomInputView.getInputContainer().setVisibility(View.VISIBLE);
        bottomInputView.getInputEdit().requestFocus();

        bottomInputView.postDelayed(new Runnable() {
            @Override
            public void run() {

                cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.showKeyboard(bottomInputView.getPanelLayout(), bottomInputView.getInputEdit());

            }
        }, 500);

        if (currentComment != null && currentComment.getUser() != null) {
            // The hint names the replied user, so a nick of abc gives 回复@abc:.
            String hint = "回复@" + currentComment.getUser().getNick() + ":";
            bottomInputView.getInputEdit().setHint(hint);
        }

    }

    @Override
    public void onWatchVideoClick() {
        // This loading is dismissed in showCollectItem, or in showCommentError when the request
        // fails.
        showDefaultLoading();
        watchRecordPresenter.watchVideo(currentComment.getStreamId());
    }

    @Override
    public void onReportClick() {
        // The report controller is created on the first report and reused afterwards.
        if (reportController == null) {
            reportController = new CommentReportController(this);
        }
        reportController.reportComment(currentComment);
    }

    @Override
    public void showCollectItem(FeedModel feedModel) {
        dismissLoading();
        if (feedModel != null) {
            // The player also receives the clicked comment along with the video.
            VideoPlayActivity.start(this, feedModel, true, currentComment);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events consumed by the input view never reach the activity's normal dispatch.
        if (bottomInputView.handleTouch(ev, true)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key goes to the input view first and is passed on only when the input view does
        // not handle it.
        if (bottomInputView.handleBackKey(event, true)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bottomInputView != null) {
            // The keyboard state is recorded on every pause while the input view exists.
            bottomInputView.recordKeyboardStatus(this);
        }
    }
}
