/*
 * Drives a comment section shown in a RecyclerView, together with a bottom input bar. updateData
 * stores the feed and an optional comment to jump to, then asks the CommentPresenter for the hot
 * and the new comment lists. The presenter answers through the CommentView callbacks, which fill
 * the adapter, set load states and, once both lists have answered (success or error), scroll to
 * the pending comment. Adapter actions such as delete, copy, reply, report, delayed toggles and
 * reloads arrive through onCommentAction. Scroll and keyboard events switch the bottom bar between
 * a comment-count anchor, a to-top button and the emoji/send buttons, and page in more new
 * comments when the last item shows.
 */
package com.soltarix.mktv.play;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.util.DialogHelper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.play.adapter.CommentAdapter;
import com.soltarix.mktv.play.comment.CommentInputHelper;
import com.soltarix.mktv.play.comment.CommentReportController;
import com.soltarix.mktv.play.live.CommentContract;
import com.soltarix.mktv.play.live.CommentPresenter;
import com.soltarix.mktv.play.model.CommentListResponse;
import com.soltarix.mktv.play.model.CommentModel;
import com.soltarix.mktv.play.model.CommentMsg;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.play.view.BottomInputView;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.Calendar;
import java.util.List;

/**
 * One object serves as scroll listener, click listener for the reply views, adapter action
 * listener and presenter view, so the fields below are shared by all of these callbacks.
 */
public class CommentSectionController extends RecyclerView.OnScrollListener implements View.OnClickListener, CommentAdapter.OnCommentActionListener, CommentContract.CommentView {

    private RecyclerView recyclerView;
    private CommentAdapter adapter;

    private FeedModel feed;

    private CommentPresenter dataLoader;
    /**
     * Guards against overlapping new-list requests: set in loadNewComments, cleared 100 ms after a
     * successful page or at once on error.
     */
    private boolean loadingNew = false;
    /**
     * Count shown in reply_num and the anchor badge: seeded from the feed, replaced by each
     * new-list total, incremented on an added comment, and reset from the adapter after a delete.
     */
    private int commentTotal = 0;
    private CommentInputHelper contentFilter;
    /**
     * Comment to jump to once both lists have answered; it is cleared on the first such check
     * whether or not it was found.
     */
    private CommentModel pendingComment;
    private boolean scrollLocked = false;
    private Handler handler;
    /**
     * Delayed tasks keyed by comment id, one map per direction, so a tap in the opposite direction
     * can find and cancel the queued task.
     */
    private SparseArray<Runnable> pendingPositiveActions;
    private SparseArray<Runnable> pendingNegativeActions;
    private boolean keyboardShowing = false;
    /**
     * Set when the scroll target lies below the visible range, so the next onScrolled can move it
     * to the top.
     */
    private boolean scrollPending = false;
    private int scrollTargetPosition = 0;
    /**
     * Both flags must be true before scrollToPendingComment acts; errors set them too, so a failed
     * list cannot block the jump.
     */
    private boolean hotLoaded = false;
    private boolean newLoaded = false;
    /**
     * Local copy of the comment being sent; it gets the server id and is inserted only when
     * showAddedComment arrives.
     */
    private CommentModel draftComment;
    /**
     * An empty model handed to the adapter as its selected comment.
     */
    private CommentModel headerComment;
    private CommentReportController reportController;
    /**
     * Comment being replied to; its id goes out as the parent id on send, and it is cleared on
     * success, on a feed change, or when the keyboard closes with empty input.
     */
    private CommentModel replyTarget;
    /**
     * Held between the confirm dialog and the delete result, because the result callback carries
     * no comment.
     */
    private CommentModel pendingDelete;

    private BottomInputView bottomInput;

    private EditText inputEdit;
    private ImageView emotionBtn;
    private ImageView sendBtn;
    private ImageView commentAnchor;
    private TextView commentNumber;
    private ImageView toTopBtn;

    private Activity activity;

    /**
     * The activity must contain R.id.bottom_input_container holding a BottomInputView, since
     * initBottomInput uses the found view without a null check; the list must use a
     * LinearLayoutManager, which several methods cast to.
     */
    public CommentSectionController(Activity activity, RecyclerView recyclerView, CommentAdapter adapter) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        headerComment = new CommentModel();
        this.adapter.setSelectedComment(headerComment);

        dataLoader = new CommentPresenter(this);

        this.adapter.setOnCommentActionListener(this);
        // Adapter-driven load-more is off; paging of the new list is triggered from
        // onScrollStateChanged instead.
        this.adapter.setEnableLoadMore(false);

        recyclerView.setFocusableInTouchMode(false);

        initBottomInput(R.id.bottom_input_container);

        // Registered last, after the bottom bar views are set, because onScrolled calls
        // updateBottomBarStatus, which uses them.
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void showNewCommentList(CommentListResponse response) {
        if (response != null) {
            commentTotal = response.getTotal();
            // reply_num and reply live inside the list, so they are looked up on each update and
            // their listeners attached again; a missing view is skipped.
            TextView reply_num = (TextView) ViewUtils.findView(recyclerView, R.id.reply_num);
            if (reply_num != null) {
                reply_num.setText(String.valueOf(commentTotal));
                reply_num.setOnClickListener(this);
            }
            View replyV = ViewUtils.findView(recyclerView, R.id.reply);
            if (replyV != null) {
                replyV.setOnClickListener(this);
            }
            adapter.updateLatestComments(response);
            // Requests ask for 15 items, so a short page, such as 8 items, marks state 3 for list
            // slot 2, while a full page of 15, or a null list, marks state 2.
            if (response.getList() != null && response.getList().size() < 15) {
                adapter.setLoadState(2, 3);
            } else {
                adapter.setLoadState(2, 2);
            }
            // A zero total shows the placeholder instead of rebuilding the rows.
            if (response.getTotal() <= 0) {
                adapter.updateSelectedPlaceholder();
            } else {
                adapter.rebuildData();
            }
            // Until this runs, an idle scroll at the list end cannot start another page request.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingNew = false;
                }
            }, 100);
            newLoaded = true;
            // Scrolls only if the hot list has already answered; otherwise the later callback does
            // it.
            scrollToPendingComment();
        }
    }

    @Override
    public void showHotCommentList(CommentListResponse response) {
        if (response != null) {
            // Same pattern as the new list but in slot 1, where a full page marks state 1 rather
            // than 2.
            adapter.updateHotComments(response);
            Log.d("CommentSection", "热门评论列表加载的数据是  " + (response.getList() != null ? response.getList().size() : 0));
            if (response.getList() != null && response.getList().size() < 15) {
                adapter.setLoadState(1, 3);
            } else {
                adapter.setLoadState(1, 1);
            }
            if (response.getTotal() > 0) {
                adapter.rebuildData();
            } else {
                adapter.updateSelectedPlaceholder();
            }
            hotLoaded = true;
            scrollToPendingComment();
        }
    }

    /**
     * Passes the activity to the bottom input so it can record the keyboard state; does nothing
     * before the input exists.
     */
    public void recordKeyboardStatus() {
        if (bottomInput != null && activity != null) {
            bottomInput.recordKeyboardStatus(activity);
        }
    }

    /**
     * Waiting for both lists keeps the position final; for example, if the hot list answers first
     * nothing happens, and the new-list callback then finds the position. A position of 0 or below
     * is not scrolled to.
     */
    private void scrollToPendingComment() {
        if (hotLoaded && newLoaded && pendingComment != null) {
            int pendingCommentPos = adapter.getCommentPosition(pendingComment);
            if (pendingCommentPos > 0) {
                scrollToCommentIndex(pendingCommentPos);
            }
            pendingComment = null;
        }
    }

    /**
     * Returns false when there is no bottom input, leaving the touch event to the caller.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        return bottomInput != null ? bottomInput.handleTouch(ev, false) : false;
    }

    /**
     * Returns false when there is no bottom input, leaving the key event to the caller.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        return bottomInput != null ? bottomInput.handleBackKey(event, false) : false;
    }

    /**
     * Any non-empty message is shown as a toast; the type string picks which list is marked
     * answered and put into load state 4, and other types only toast.
     */
    @Override
    public void showCommentError(String type, int errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showToast(errorMsg);
        }
        if ("NEW_COMMENT_LIST".equals(type)) {
            newLoaded = true;
            loadingNew = false;
            adapter.setLoadState(2, 4);
            Log.d("CommentSection", "获取新列表失败 ");
        } else if ("HOT_COMMENT_LIST".equals(type)) {
            hotLoaded = true;
            adapter.setLoadState(1, 4);
            Log.d("CommentSection", "获取热门列表失败 ");
        }

        scrollToPendingComment();
    }

    @Override
    public void showLikeResult(String uuid, int commentId, boolean like, boolean success) {

    }

    @Override
    public void showReportResult(boolean success) {

    }

    /**
     * The returned comment supplies only the server id; the row that appears is draftComment,
     * which keeps the text and user filled in at send time.
     */
    @Override
    public void showAddedComment(CommentModel comment) {
        if (comment != null) {
            commentTotal++;

            TextView reply_num = (TextView) ViewUtils.findView(recyclerView, R.id.reply_num);
            if (reply_num != null) {
                reply_num.setText(String.valueOf(commentTotal));
                reply_num.setOnClickListener(this);
            }
            View replyV = ViewUtils.findView(recyclerView, R.id.reply);
            if (replyV != null) {
                replyV.setOnClickListener(this);
            }
            // The sent text is recorded with the input helper before the draft is cleared below.
            if (contentFilter != null && draftComment != null) {
                contentFilter.recordSentContent(draftComment.getContent());
            }

            if (draftComment != null) {
                draftComment.setCommentId(comment.getCommentId());

                if (replyTarget != null) {
                    draftComment.setParentComment(replyTarget);
                    ToastUtils.showToast("回复成功");
                } else {
                    ToastUtils.showToast("评论成功");
                }
                replyTarget = null;
                Log.d("CommentSection", "刚刚添加评论成功，我要去显示评论区，");
                final int pos = adapter.addLatestComment(draftComment);
                // With five or fewer latest comments the scroll waits 250 ms, so 3 items take the
                // delayed path while 40 scroll at once; pos is captured as final for the Runnable.
                if (adapter.getLatestTotal() <= 5) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("CommentSection", "数据太少，我延时滑动到刚刚的评论");
                            scrollToCommentIndex(pos);
                        }
                    }, 250);
                } else {
                    scrollToCommentIndex(pos);
                }
                inputEdit.setText("");
                inputEdit.clearFocus();
                // Clearing the draft keeps a repeated callback from inserting the same row twice.
                draftComment = null;
                if (inputEdit != null)
                    inputEdit.setHint(R.string.comment_hint);
            }
        }
        // Runs even for a null comment, so the bar always reflects the current state.
        updateBottomBarStatus();
    }


    /**
     * A failed delete changes nothing, and pendingDelete stays until the next confirm replaces it.
     */
    @Override
    public void showDeleteResult(boolean success) {
        if (success) {
            ToastUtils.showToast("删除成功");
            if (pendingDelete != null && adapter != null) {
                adapter.removeComment(pendingDelete);
                pendingDelete = null;
                // The total is read back from the adapter after removal instead of being
                // decremented.
                commentTotal = adapter.getLatestTotal();
                updateCommentAnchor();
            }
        }
    }

    @Override
    public void showCommentMsgList(List<CommentModel> comments, List<CommentMsg> msgList) {

    }

    /**
     * feed must be non-null. A reset happens only when a previous feed with a stream id differs
     * from the new one; the first call or the same stream reloads without clearing.
     */
    public void updateData(FeedModel feed, CommentModel pendingComment) {
        boolean feedChanged = this.feed != null && this.feed.getStreamId() != null && !this.feed.getStreamId().equals(feed.getStreamId());
        this.feed = feed;
        this.pendingComment = pendingComment;

        if (feedChanged) {
            Log.d("CommentSection", "updateData----------清空回复对象---");
            replyTarget = null;
            inputEdit.setText("");
            inputEdit.setHint(R.string.comment_hint);
            inputEdit.clearFocus();
            adapter.clearComments();
            // Queued toggle tasks read the feed field when they run, so without this cancel they
            // would send requests with the new feed's stream id.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (pendingPositiveActions != null) {
                pendingPositiveActions.clear();
            }
            if (pendingNegativeActions != null) {
                pendingNegativeActions.clear();
            }
        }

        // Both lists are requested every time; only the new-list request is skipped while one is
        // in flight.
        loadHotComments();
        loadNewComments();
        TextView reply_num = (TextView) ViewUtils.findView(recyclerView, R.id.reply_num);
        // The feed's count is shown until the new-list response supplies its total.
        commentTotal = feed.getCommentCount();
        if (reply_num != null) {
            reply_num.setText(String.valueOf(commentTotal));
            reply_num.setOnClickListener(this);
        }
        View replyV = ViewUtils.findView(recyclerView, R.id.reply);
        if (replyV != null) {
            replyV.setOnClickListener(this);
        }

        Log.d("CommentSection", "updateData------bottomBarStatus(0)----");
        updateBottomBarStatus();
    }


    /**
     * Persists the sent-content records kept by the input helper.
     */
    public void saveSentRecords() {
        if (contentFilter != null) {
            contentFilter.saveSentRecords();
        }
    }

    private void loadHotComments() {
        // Page size 15 with the current hot count as offset, so each call asks for the next page;
        // for example, 30 loaded items give offset 30.
        dataLoader.loadHotComments(feed.getStreamId(), 15, adapter.getHotCount());
    }

    private void loadNewComments() {
        if (loadingNew) {
            Log.d("CommentSection", "我要去加载新评论列表,,,已经在加载了，，所以我放弃");
        } else {
            Log.d("CommentSection", "我要去加载新评论列表");
            loadingNew = true;
            // The offset is the adapter's latest count, so after 15 items the next request starts
            // at 15.
            dataLoader.loadNewComments(feed.getStreamId(), 15, adapter.getLatestCount());
        }
    }

    /**
     * Takes the edit text and buttons from BottomInputView and installs the helper's input filters
     * on the edit text before any send can happen.
     */
    private void initBottomInput(int bottomInputResId) {
        bottomInput = (BottomInputView) ViewUtils.findView(activity, bottomInputResId);
        bottomInput.setup(2);
        bottomInput.getInputContainer().setBackgroundResource(R.drawable.bg_comment_input);
        contentFilter = new CommentInputHelper();
        inputEdit = bottomInput.getInputEdit();
        contentFilter.installInputFilters(inputEdit);
        emotionBtn = bottomInput.getEmotionBtn();
        sendBtn = bottomInput.getSend();
        commentAnchor = bottomInput.getCommentAnchor();
        commentNumber = bottomInput.getCommentNumber();
        toTopBtn = bottomInput.getToTop();

        bottomInput.setBottomInputEventListener(new BottomInputView.InputEventListener() {
            @Override
            public void onKeyboardShowing(boolean showing) {

                Log.d("CommentSection", "onKeyboardShowing-------" + showing);
                if (showing) {
                    keyboardShowing = true;
                    Log.d("CommentSection", "onKeyboardShowing---  bottomBarStatus(2)----" + showing);
                    updateBottomBarStatus();
                } else {
                    // Keyboard hidden while the emoji panel is still visible counts as showing, so
                    // emoji and send stay in place.
                    if (bottomInput.getPanelLayout().getVisibility() != View.GONE) {
                        keyboardShowing = true;
                        Log.d("CommentSection", "onKeyboardShowing--- bottomBarStatus(2)----" + showing);
                        updateBottomBarStatus();
                    } else {
                        // Closing with empty text drops the reply target and restores the hint;
                        // typed text keeps the target for a later send.
                        if (TextUtils.isEmpty(inputEdit.getText())) {
                            replyTarget = null;
                            inputEdit.setText("");
                            inputEdit.setHint(R.string.comment_hint);
                            inputEdit.clearFocus();
                        }

                        keyboardShowing = false;
                        updateBottomBarStatus();
                    }
                }
            }

            @Override
            public void onSendClick(EditText editText) {
                sendComment();
            }

            @Override
            public void onToTopClick() {
                scrollLocked = true;
                recyclerView.smoothScrollToPosition(0);
                updateBottomBarStatus();
            }

            @Override
            public void onCommentAnchorClick() {
                scrollLocked = true;
                // The first item after the headers is the first comment row.
                scrollToCommentIndex(adapter.getHeaderLayoutCount());
                updateBottomBarStatus();
            }
        });

        // The anchor and count start visible until the first status update.
        commentAnchor.setVisibility(View.VISIBLE);
        commentNumber.setVisibility(View.VISIBLE);
    }

    /**
     * Input mode needs both a visible panel and the keyboard flag; otherwise the anchor or to-top
     * layout is chosen by scroll position.
     */
    private void updateBottomBarStatus() {
        if (bottomInput.getPanelLayout().getVisibility() != View.GONE && keyboardShowing) {
            commentAnchor.setVisibility(View.GONE);
            commentNumber.setVisibility(View.GONE);
            toTopBtn.setVisibility(View.GONE);
            emotionBtn.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.VISIBLE);
        } else {
            updateCommentAnchor();
        }
    }

    private void updateCommentAnchor() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int index = layoutManager.findLastVisibleItemPosition();
        // Input buttons hide here. With a header count of 2, a last visible position of 2 or less
        // keeps the anchor; any deeper scroll shows the to-top button.
        if (index <= adapter.getHeaderLayoutCount()) {
            commentAnchor.setVisibility(View.VISIBLE);
            toTopBtn.setVisibility(View.GONE);
            emotionBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) commentAnchor
                    .getLayoutParams();
            // Total 0 shows the no-comment icon with a 12 dp right margin and hides the number; 1
            // to 999 show the number; 1000 or more show "999+".
            if (commentTotal <= 0) {
                commentAnchor.setImageResource(R.drawable.ic_comment_no_comment);
                if (lp != null) {
                    lp.rightMargin = AppUtils.dpToPx(12.0F);
                    commentAnchor.setLayoutParams(lp);
                    commentAnchor.requestLayout();
                    commentAnchor.invalidate();
                }
                commentNumber.setVisibility(View.GONE);
            } else if (commentTotal <= 999) {
                if (lp != null) {
                    lp.rightMargin = AppUtils.dpToPx(0.0F);
                    commentAnchor.setLayoutParams(lp);
                    commentAnchor.requestLayout();
                    commentAnchor.invalidate();
                }
                commentAnchor.setImageResource(R.drawable.ic_comment_num);
                commentNumber.setVisibility(View.VISIBLE);
                commentNumber.setText(String.valueOf(commentTotal));
            } else {
                if (lp != null) {
                    lp.rightMargin = AppUtils.dpToPx(0.0F);
                    commentAnchor.setLayoutParams(lp);
                    commentAnchor.requestLayout();
                    commentAnchor.invalidate();
                }
                commentAnchor.setImageResource(R.drawable.ic_comment_num);
                commentNumber.setVisibility(View.VISIBLE);
                commentNumber.setText("999+");
            }
        } else {
            commentAnchor.setVisibility(View.GONE);
            commentNumber.setVisibility(View.GONE);
            toTopBtn.setVisibility(View.VISIBLE);
            emotionBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCommentAction(int action, final CommentModel comment) {
        // Action codes come from the adapter: 8 pages the new list, 1 confirms and deletes, 4
        // copies the text, 3 starts a reply, 2 reports, 5 and 6 queue delayed toggles, and 7 and 9
        // reload the hot list.
        switch (action) {
            case 8:
                loadNewComments();
                break;
            case 1:
                if (feed != null && comment != null) {
                    DialogHelper.showDialog(activity, "", "确定删除本条评论吗？", "取消", "确定", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onConfirmClick(DialogInterface dialog, Editable editable) {
                            // Stored before the request so showDeleteResult knows which row to
                            // remove; a second confirm before the result replaces it.
                            pendingDelete = comment;
                            dataLoader.deleteComment(feed.getStreamId(), comment.getCommentId());
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                break;
            case 4: {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", comment.getContent()));
                ToastUtils.showToast("复制成功");
            }
            break;
            case 3:

                // Switching the reply to another comment drops the typed text; replying again to
                // the same comment keeps it.
                if (replyTarget != null && comment != null && replyTarget.getCommentId() != comment.getCommentId()) {
                    inputEdit.setText("");
                }
                replyTarget = comment;
                if (replyTarget != null && replyTarget.getUser() != null) {
                    inputEdit.setHint("回复" + "@" + replyTarget.getUser().getNick() + ":");
                }
                // The keyboard is opened 300 ms later through KPSwitchConflictUtil with the panel
                // and the edit text.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KPSwitchConflictUtil.showKeyboard(bottomInput.getPanelLayout(), bottomInput.getInputEdit());
                    }
                }, 300);
                break;

            case 2:
                reportComment(comment);
                break;
            case 5:
                scheduleDelayedAction(true, comment);
                break;
            case 6:
                scheduleDelayedAction(false, comment);
                break;
            case 7:
                // Both reload codes put slot 1 into state 2 before the hot request.
                adapter.setLoadState(1, 2);
                loadHotComments();
                break;
            case 9:
                adapter.setLoadState(1, 2);
                loadHotComments();
                break;
        }
    }

    /**
     * Toggles are debounced per comment for 5 s: a tap that finds a queued task of the other
     * direction cancels it and sends nothing. For example, action 5 at 0 s queues a task, and
     * action 6 at 2 s removes it.
     */
    private void scheduleDelayedAction(boolean positive, final CommentModel comment) {
        if (pendingPositiveActions == null) {
            pendingPositiveActions = new SparseArray<>();
        }
        if (pendingNegativeActions == null) {
            pendingNegativeActions = new SparseArray<>();
        }
        if (handler == null) {
            // Created lazily; the Handler is bound to the looper of the thread that first calls
            // this.
            handler = new Handler();
        }
        final int commentId = comment.getCommentId();
        if (positive) {
            Runnable task = pendingNegativeActions.get(commentId);
            if (task != null) {
                handler.removeCallbacks(task);
                pendingNegativeActions.remove(commentId);
            } else {
                task = new Runnable() {
                    @Override
                    public void run() {
                        // The task removes its own entry before requesting, so a later tap starts
                        // fresh; it reads feed when it runs.
                        pendingPositiveActions.remove(commentId);
                        if (dataLoader != null) {
                            dataLoader.likeComment(feed.getStreamId(), commentId, false);
                        }
                    }
                };
                pendingPositiveActions.put(commentId, task);
                handler.postDelayed(task, 5000);
            }
        } else {
            Runnable task = pendingPositiveActions.get(commentId);
            if (task != null) {
                handler.removeCallbacks(task);
                pendingPositiveActions.remove(commentId);
            } else {
                task = new Runnable() {
                    @Override
                    public void run() {
                        pendingNegativeActions.remove(commentId);

                        if (dataLoader != null) {
                            dataLoader.likeComment(feed.getStreamId(), commentId, true);
                        }
                    }
                };
                pendingNegativeActions.put(commentId, task);
                handler.postDelayed(task, 5000);
            }
        }
    }


    /**
     * One report controller is created lazily and reused for every later report.
     */
    private void reportComment(CommentModel comment) {
        if (comment != null) {
            if (reportController == null) {
                reportController = new CommentReportController(activity);
            }
            reportController.reportComment(comment);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the reply view's id triggers the jump; reply_num also gets this listener, but its
        // clicks match no branch here.
        if (i == R.id.reply) {
            scrollLocked = true;
            Log.d("CommentSection", "点击顶部的回复--我要到评论区bottomBarStatus(1)");
            scrollToCommentIndex(adapter.getHeaderLayoutCount());
            updateBottomBarStatus();
        }
    }

    private void sendComment() {
        if (contentFilter == null) {
            contentFilter = new CommentInputHelper();
        }
        // Both the prepared content and the raw input text must be non-empty before anything is
        // sent.
        String commentContent = contentFilter.prepareContent(inputEdit, bottomInput);
        if (!TextUtils.isEmpty(commentContent) && inputEdit != null && !TextUtils.isEmpty(inputEdit.getText())) {
            // Without a reply target the parent id sent is 0.
            int pendingId = 0;
            if (replyTarget != null) {
                pendingId = replyTarget.getCommentId();
            }
            //发送评论
            dataLoader.addComment(feed.getStreamId(), commentContent, pendingId);
            bottomInput.hidePanel();

            //先假数据填充 评论区
            draftComment = new CommentModel();
            draftComment.setContent(commentContent);
            // Milliseconds are divided by 1000 and cast to int seconds; for example, 1234567 ms
            // becomes 1234.
            draftComment.setCreateTime((int) (Calendar.getInstance().getTimeInMillis() / 1000));
            CommentModel.UserBean user = new CommentModel.UserBean();
            draftComment.setUser(user);
            MKUser loginUser = LoginManager.getCurrentUser();
            // With no logged-in user the draft keeps an empty UserBean.
            if (loginUser != null) {
                user.setUid(loginUser.getUid());
                user.setNick(loginUser.getNick());
                user.setPhotoUrl(loginUser.getPhoto_url());
            }
        }

    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // On idle the bar is refreshed, the header views are bound again, and the next new-list
        // page is fetched when the last adapter item is visible.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrollLocked = false;
            Log.d("CommentSection", "onScrollStateChanged  SCROLL_STATE_IDLE");
            updateBottomBarStatus();
            TextView tvReply = (TextView) ViewUtils.findView(this.recyclerView, R.id.reply_num);
            if (tvReply != null) {
                tvReply.setOnClickListener(this);
                tvReply.setText(String.valueOf(commentTotal));
            }
            View reply = ViewUtils.findView(this.recyclerView, R.id.reply);
            if (reply != null) {
                reply.setOnClickListener(this);
            }
            // Paging runs only if no request is in flight and slot 2 is in its default state,
            // which a short page or an error leaves.
            if (!loadingNew && adapter.isStateDefault(2)) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm != null && lm instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) lm;
                    int position = llm.findLastVisibleItemPosition();
                    if (position == adapter.getItemCount() - 1) {
                        loadNewComments();
                    }
                }

            }
        }
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Second step of scrollToCommentIndex: the flag is cleared first, so the scrollBy below
        // reaches the else branch. For example, target 30 with first visible 25 uses child 5, and
        // a top of 840 px scrolls 840.
        if (scrollPending) {
            scrollPending = false;
            LinearLayoutManager llm = (LinearLayoutManager) this.recyclerView.getLayoutManager();
            int startPosition = llm.findFirstVisibleItemPosition();
            int offset = scrollTargetPosition - startPosition;
            if (offset >= 0 && offset < this.recyclerView.getChildCount()) {
                View targetView = this.recyclerView.getChildAt(offset);
                int topOffset = targetView.getTop();
                this.recyclerView.scrollBy(0, topOffset);
            }
        } else {
            updateBottomBarStatus();
        }

    }

    /**
     * Three cases: a target at or above the first visible item uses scrollToPosition; a visible
     * target scrolls by its child's top, using child index pos minus first visible; a target below
     * the view uses scrollToPosition and finishes in onScrolled.
     */
    private void scrollToCommentIndex(int pos) {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int startPosition = llm.findFirstVisibleItemPosition();
        int endPosition = llm.findLastVisibleItemPosition();
        scrollTargetPosition = pos;
        if (pos <= startPosition) {
            recyclerView.scrollToPosition(pos);
        } else if (pos <= endPosition) {
            int offset = pos - startPosition;
            View targetView = recyclerView.getChildAt(offset);
            int topOffset = targetView.getTop();
            recyclerView.scrollBy(0, topOffset);
        } else {
            recyclerView.scrollToPosition(pos);
            scrollPending = true;
        }
    }
}
