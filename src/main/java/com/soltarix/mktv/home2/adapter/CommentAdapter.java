/*
 * Lists comments and also drives the shared comment input. The TextWatcher methods enable the send
 * button while there is text and cut edits past the length limit. A send action on the input first
 * passes a rate limit, then submits through the presenter, either as a reply to replyTarget or as
 * a top-level comment on videoId. The presenter's success and error callbacks show toasts, reset
 * the input, notify the PostListener and undo the rate-limit count. inputView and sendButton are
 * used without null checks in these callbacks, so they must be set before the adapter is attached
 * as watcher or editor listener.
 */
package com.soltarix.mktv.home2.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.home2.comment.CommentCache;
import com.soltarix.mktv.home2.model.CommentResult;
import com.soltarix.mktv.home2.model.CommentShortBean;
import com.soltarix.mktv.home2.presenter.CommentContract;
import com.soltarix.mktv.home2.presenter.CommentPresenter;
import com.soltarix.mktv.home2.view.CommentItemView;
import com.soltarix.mktv.util.PreferenceUtil;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * packname: com.soltarix.mktv.home2.adapter
 **/
public class CommentAdapter extends BaseQuickAdapter<CommentShortBean, BaseViewHolder>
    implements TextWatcher, TextView.OnEditorActionListener,CommentContract.CommentView {

    /**
     * Told after a comment or reply succeeds, once the input has been reset.
     */
    private PostListener listener;
    /**
     * When null, sendComment quietly does nothing.
     */
    private CommentPresenter repository;
    private Context context;
    private EditText inputView;
    private ImageView sendButton;
    /**
     * Runs 15 s after a blocked send; its earlier post is removed first, so at most one is
     * pending.
     */
    Runnable cooldownTask;
    private String videoId;
    /**
     * Holds the text seen before the last edit, which afterTextChanged measures for the length
     * limit.
     */
    private CharSequence lastText;
    private int selectionStart,selectionEnd;
    /**
     * When non-null, the next send is a reply to this comment; resetInput clears it.
     */
    private CommentShortBean replyTarget;
    private CommentItemView.MenuShowListener menuListener;

    /**
     * Passes layout id 0 to the base adapter, so item layouts must come from elsewhere.
     */
    protected CommentAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentShortBean item) {
        bindItem(helper,item);
    }

    public interface PostListener {
        void onPosted();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText=s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(TextUtils.isEmpty(s)){
            sendButton.setEnabled(false);
        }else{
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = inputView.getSelectionStart();
        selectionEnd = inputView.getSelectionEnd();

        // The limit is checked on the length before the edit: with 101 characters already present,
        // typing one more deletes from just before the cursor to the end of the selection. The
        // text is then set again with the cursor at the end, a toast is shown and the event is
        // tracked.
        if (lastText!=null && lastText.length() > 100) {
            s.delete(selectionStart - 1, selectionEnd);
            inputView.setText(s);
            inputView.setSelection(s.length());
            ToastUtils.showMessage("已超出字数限制");
            EventTracker.trackEvent("mv_comment_word_limit");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action from this adapter's own input is handled. A blocked send returns
        // false and keeps the typed text, while a sent comment returns true.
        if(v == inputView && actionId == EditorInfo.IME_ACTION_SEND){
            if (shouldBlockComment()) {
                hideKeyboard();
                return false;
            }
            sendComment();
            hideKeyboard();
            return true;
        }
        return false;
    }

    private void sendComment() {
        String content = inputView.getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastUtils.showMessage("请输入内容后发送");
            return;
        }
        // A 130-character entry is sent as its first 100 characters, the same limit the watcher
        // uses.
        if(content.length()>100){
            content = content.substring(0,100);
        }
        if(repository!=null){
            if (replyTarget != null) {
                // A reply takes the video id, uid and both timestamp parts from the target
                // comment; a top-level comment sends videoId with three zeros.
                repository.submitComment(replyTarget.getShortVideoId(),content,replyTarget.getUid(),replyTarget.getCreateTime(),replyTarget.getCreateTimeUsec());
            } else {
                repository.submitComment(videoId,content,0L,0L,0L);
            }
        }
    }

    /**
     * A null comment leaves the row's view as it was last bound.
     */
    protected void bindItem(BaseViewHolder helper, CommentShortBean comment) {
        if(comment != null){
            CommentItemView view = helper.getView(R.id.comment_dialog_item);
            view.setOnPopWindowMenuShow(menuListener);
            view.bind(comment,inputView);
        }
    }

    @Override
    public void onPraiseSuccess() {

    }

    @Override
    public void onCommentSuccess(CommentResult result) {
        // This reads replyTarget before resetInput clears it, so the toast and the event match
        // what was actually sent.
        if (replyTarget != null) {
            ToastUtils.showMessage("回复成功");
            EventTracker.trackEvent("mv_comment_reply");
        } else {
            ToastUtils.showMessage("评论成功");
            EventTracker.trackEvent("mv_comment_success");
        }
        resetInput();
        if(listener!=null){
            listener.onPosted();
        }
        // result is used here without a null check, after the listener has already been told.
        if (result.getHitBadWord() == 1) {
            EventTracker.trackEvent("mv_comment_violation");
        }
    }
    @Override
    public void onCommentError(String msg) {
        // A failed post gives back the count that shouldBlockComment added, so failures do not
        // move toward the block; a count of 0 becomes -1.
        rollbackClickCount();
        ToastUtils.showMessage(msg);
        if (!TextUtils.isEmpty(msg) && msg.contains("重复")) {
            EventTracker.trackEvent("mv_comment_repeat");
        }
    }

    private void rollbackClickCount() {
        int k = PreferenceUtil.getInt(context, "key_comment_click_time", 0);
        k-=1;
        PreferenceUtil.putInt(context, "key_comment_click_time", k);
    }

    /**
     * Besides clearing the text and reply target, this overwrites the saved draft by caching null.
     */
    private void resetInput() {
        inputView.setHint("优质评论将被优先展示");
        inputView.setText(null);
        replyTarget = null;
        CommentCache.saveComment(null);
    }

    private void hideKeyboard(){
        if(context!=null){
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    /**
     * The count of sends is kept in prefs, so it survives across adapter instances. Sends at 0 s,
     * 3 s and 6 s count 1, 2 and 3, and the fourth press is blocked. The count drops through
     * cooldownTask or rollbackClickCount, and no longer blocks 15 s after the last counted send.
     */
    private boolean shouldBlockComment() {
        // For example, with a count of 3, a block is shown at 10 s when the last counted send was
        // at 6 s, because 4000 ms ≤ 15000.
        boolean shouldBlock = false;
        int k = PreferenceUtil.getInt(context, "key_comment_click_time", 0);
        if (k >= 3 && System.currentTimeMillis() - PreferenceUtil.getLong(context, "key_comment_current_time", 0L) <= 15000) {
            shouldBlock = true;
            ToastUtils.showMessage("刷屏的不是乖宝宝，歇会儿吧~");
            EventTracker.trackEvent("mv_comment_often");
            inputView.removeCallbacks(cooldownTask);
            inputView.postDelayed(cooldownTask, 15000);
        } else {
            long current = PreferenceUtil.getLong(context, "key_comment_current_time", 0L);
            // A stored time of 0 means no send has been recorded, so it is stamped now; the 5 s
            // check below then passes and the first count becomes 1.
            if (current == 0) {
                PreferenceUtil.putLong(context, "key_comment_current_time", System.currentTimeMillis());
            }
            k = PreferenceUtil.getInt(context, "key_comment_click_time", 0);
            // clicks within 5 seconds of the last one add up, otherwise the count restarts at 1
            if (System.currentTimeMillis() - PreferenceUtil.getLong(context, "key_comment_current_time", 0L) <= 5000) {
                k += 1;
            } else {
                k = 1;
            }
            PreferenceUtil.putInt(context, "key_comment_click_time", k);
            // Every counted send moves the stamp forward, so both the 5 s and 15 s windows are
            // measured from the latest send.
            PreferenceUtil.putLong(context, "key_comment_current_time", System.currentTimeMillis());
        }
        return shouldBlock;
    }



}
