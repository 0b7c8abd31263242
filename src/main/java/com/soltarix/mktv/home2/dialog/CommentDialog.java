/*
 * Builds its whole layout in code: a ListView of "nick: text" lines above an input bar with a send
 * button. Loading goes straight through CommentModel for the first page, while posting goes
 * through CommentPresenter, which reports back through the CommentView methods. A successful post
 * clears the input and reloads the list. showDialog sets the video id that both loading and
 * posting use, so it must be the way the dialog is shown.
 */
package com.soltarix.mktv.home2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.home2.model.CommentBean;
import com.soltarix.mktv.home2.model.CommentModel;
import com.soltarix.mktv.home2.model.CommentResult;
import com.soltarix.mktv.home2.model.CommentShortBean;
import com.soltarix.mktv.home2.presenter.CommentContract;
import com.soltarix.mktv.home2.presenter.CommentPresenter;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a short video, over the lower part of the player: the first page of comments
 * ("nick: text") and an input that posts a new one. The list is loaded again after a comment was
 * posted. The dismiss listener tells the player to resume.
 */
public class CommentDialog extends DialogFragment implements CommentContract.CommentView {

    /**
     * The list shows only the first page, requested at offset 0 with this size.
     */
    private static final int PAGE_SIZE = 20;

    private String shortVideoId;
    private DialogInterface.OnDismissListener dismissListener;
    private ArrayAdapter<String> listAdapter;
    private EditText inputView;
    private CommentPresenter presenter;
    private final CommentModel commentModel = new CommentModel();

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Shows the comments of shortVideoId.
     */
    public void showDialog(FragmentManager manager, String tag, String shortVideoId, Context context) {
        this.shortVideoId = shortVideoId;
        // A first call shows the dialog, and the load then happens in onCreateView; a call while
        // the dialog is already added only reloads, now for the new id.
        if (!isAdded()) {
            show(manager, tag);
        } else {
            loadComments();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title area so only the content view is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        ListView listView = new ListView(context);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        // Height 0 with weight 1 lets the list take all the space the input bar leaves.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputView = new EditText(context);
        inputView.setHint("说点什么...");
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Created here together with the view, since sendComment calls it without a null check and
        // onDestroyView clears it.
        presenter = new CommentPresenter(this);
        loadComments();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The window fills the screen width and 60% of its height, docked at the bottom; a
            // screen 1920 px tall gives 1152 px.
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    private void loadComments() {
        // Without a video id nothing is requested, so the list stays as it was.
        if (TextUtils.isEmpty(shortVideoId)) {
            return;
        }
        commentModel.getCommentList(shortVideoId, PAGE_SIZE, 0, new DataCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                // A null response body shows an empty list; a failure keeps the old lines and only
                // shows the message, if there is one.
                showComments(data == null ? null : data.getList());
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showMessage(msg);
                }
            }
        });
    }

    private void showComments(List<CommentShortBean> comments) {
        // Before onCreateView has made the adapter there is nowhere to show the lines, so they are
        // dropped.
        if (listAdapter == null) {
            return;
        }
        listAdapter.clear();
        if (comments != null) {
            for (CommentShortBean comment : comments) {
                // Each comment becomes one "nick: content" line, in the order the server sent
                // them.
                listAdapter.add(comment.getNick() + ": " + comment.getContent());
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    private void sendComment() {
        String content = inputView == null ? "" : inputView.getText().toString();
        // Only an empty input is refused; text made only of spaces is sent as it is.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showMessage("请输入内容后发送");
            return;
        }
        // As in CommentAdapter, content longer than 100 characters is cut to the first 100.
        if (content.length() > 100) {
            content = content.substring(0, 100);
        }
        // The outcome arrives in onCommentSuccess or onCommentError, and the input keeps the typed
        // text until a success.
        presenter.submitComment(shortVideoId, content, 0L, 0L, 0L);
    }

    /**
     * This dialog has no praise action, so the praise report is ignored.
     */
    @Override
    public void onPraiseSuccess() {
    }

    @Override
    public void onCommentSuccess(CommentResult result) {
        if (inputView != null) {
            inputView.setText("");
        }
        // Reloads the first page so the new comment appears where the server lists it.
        loadComments();
    }

    @Override
    public void onCommentError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showMessage(msg);
        }
    }

    /**
     * Dismissing a dialog that is not shown (never shown, or already closed) does nothing.
     */
    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwarded after the fragment's own dismiss handling, so the listener runs however the
        // dialog was closed.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Calls the presenter's clear when the view goes away; a new presenter is made if the
            // view is created again.
            presenter.clear();
        }
    }
}
