/*
 * Scrolling chat list for the live question room, drawn from a message list that ChatAdapter
 * shares. addMessage collapses runs of type 2 or type 502 messages so only the newest of each run
 * stays. It then appends the message, trims the list, refreshes the adapter and scrolls to the
 * bottom unless the user is dragging. Each constructor inflates the child layout, but the
 * RecyclerView is wired only in onFinishInflate, which runs when this view itself comes from an
 * XML layout. Touches on the list go out through TouchListener without being consumed.
 */
package com.soltarix.mktv.question.liveplay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.live.model.BaseMessage;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.live.span.SpannableTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class QuestionChatListView extends RelativeLayout {
    private RecyclerView recyclerView;
    private ChatAdapter chatAdapter;
    private TouchListener touchListener;

    /**
     * The same list object is handed to ChatAdapter, so changes here reach the screen once
     * notifyDataSetChanged is called.
     */
    private List<BaseMessage> messages = new ArrayList<>();
    private boolean autoScroll = true;

    public QuestionChatListView(Context context) {
        super(context);
        inflateLayout();
    }

    public QuestionChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public QuestionChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.listview);
        chatAdapter = new ChatAdapter(messages);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).setStackFromEnd(true);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        recyclerView.setAdapter(chatAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Auto-scroll is off from a drag until the list is idle again, so new
                // messages don't pull the list away from what the user is reading.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    autoScroll = false;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoScroll = true;
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Called for every intercepted event of a gesture, not once per touch. Returning
                // false leaves scrolling and item handling to the list.
                if (touchListener != null) {
                    touchListener.onTouch();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.question_live_chat_list_view, this);
    }

    public void addMessage(BaseMessage message) {
        // A type 2 message replaces a type 2 message at the tail instead of stacking: [chat, t2]
        // plus t2 gives [chat, new t2], while [t2, chat] plus t2 gives [t2, chat, t2]. Type 502
        // follows the same rule below.
        if (message.getType() != -1 && message.getType() == 2) {
            if (messages.size() > 0 &&
                    messages.get(messages.size() - 1).getType() == 2) {
                messages.remove(messages.size() - 1);
            }
        }
        if (message.getType() != -1 && message.getType() == 502) {
            if (messages.size() > 0 &&
                    messages.get(messages.size() - 1).getType() == 502) {
                messages.remove(messages.size() - 1);
            }
        }
        messages.add(message);
        trimMessages();
        // A full refresh after every add, since the collapse and the trim can remove rows from
        // either end.
        chatAdapter.notifyDataSetChanged();

        if (autoScroll) {
            // Smooth-scrolls to the last index, which is the message just added.
            recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    // 超过 200 条时只保留最新的 100 条
    private void trimMessages() {
        // With 201 messages removeCount is 101, leaving 100, so the list swings between 100 and
        // 200 entries. Each remove(0) shifts the remaining elements.
        if (messages.size() > 200) {
            int removeCount = messages.size() - 100;
            for (int i = 0; i < removeCount; i++) {
                messages.remove(0);
            }
        }
    }

    /**
     * Overloads View.setOnTouchListener with a different parameter type, so a View.OnTouchListener
     * can still be set separately.
     */
    public void setOnTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public interface TouchListener {
        void onTouch();
    }

    private class ChatAdapter extends BaseQuickAdapter {

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object item) {
            convertMessage(baseViewHolder, (BaseMessage) item);
        }

        public ChatAdapter(@Nullable List<BaseMessage> data) {
            super(R.layout.question_chat_item, data);
        }

        protected void convertMessage(BaseViewHolder helper, BaseMessage item) {
            // Only BaseViewer messages are drawn; for any other message type nothing is bound into
            // the row.
            if (item instanceof BaseViewer) {
                BaseViewer baseViewer = (BaseViewer) item;
                SpannableTextView content = (SpannableTextView) helper.getView(R.id.content);
                content.setSliceList(baseViewer.getSliceList());
                content.bindData(helper.getLayoutPosition(), baseViewer, null);
            }
        }
    }
}
