/*
 * One row of the chat list, showing a level badge, a username and span-built content text for a
 * BaseViewer. The adapter calls bind with the item, itself and the position. bind takes the owning
 * ChatListView from the ChatMessageAdapter and uses its OnItemClickListener both for direct taps
 * and for the clickable content spans. Child views are looked up in onFinishInflate, so the row
 * must be inflated from an XML layout.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.live.adapter.ChatMessageAdapter;
import com.soltarix.mktv.live.like.LiveLikeResources;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.live.span.SpannableTextView;
import com.soltarix.mktv.util.DensityUtils;

public class ChatMessageItem extends RelativeLayout implements View.OnClickListener, BaseListAdapter.ItemView<BaseViewer> {

    private FrameLayout levelIconLayout;
    private TextView levelView;
    private SpannableTextView contentView;
    private TextView usernameView;
    /**
     * The viewer, owning list and position come from the latest bind, and onClick reports those
     * values, so a reused row reports its newest binding.
     */
    private BaseViewer viewer;
    private ChatListView listView;
    private int position;
    private View layoutView;

    int[] levelIcons = new int[]{
            R.drawable.user_level_icon1,
            R.drawable.user_level_icon2,
            R.drawable.user_level_icon3,
            R.drawable.user_level_icon4,
            R.drawable.user_level_icon5
    };

    int[] wealthIcons = new int[]{
            R.drawable.user_wealth_level_icon1,
    };

    /**
     * Read at construction, so likeColors needs at least eight entries or creating a row throws.
     */
    private int levelColor = LiveLikeResources.likeColors[7];

    public ChatMessageItem(Context context) {
        super(context);
        initListeners();
    }

    public ChatMessageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Runs from onFinishInflate, once the children exist; every id looked up here must be present
     * in the row layout.
     */
    private void initViews() {
        levelIconLayout = (FrameLayout) findViewById(R.id.user_icon_level);
        levelView = (TextView) findViewById(R.id.tv_user_level);
        contentView = (SpannableTextView) findViewById(R.id.content);
        usernameView = (TextView) findViewById(R.id.username);
        layoutView = findViewById(R.id.layout);
        usernameView.setOnClickListener(this);
        layoutView.setOnClickListener(this);
        // 给TextView加入此行实现部分字体带阴影
        contentView.setShadowLayer(DensityUtils.dpToPx(getContext(), 2f), 0, DensityUtils.dpToPx(getContext(), 1f), getResources().getColor(R.color.black_translucence3));
    }

    /**
     * Both constructors call this, but it does nothing; the listeners are set in initViews.
     */
    private void initListeners() {
    }

    /**
     * Layout taps go to onAvatarClick, and username taps go to onItemClick with the bound viewer
     * and position. Content taps reach the listener through the spans that bindContent builds, so
     * the content view gets no listener here. This needs bind to have run first.
     */
    @Override
    public void onClick(View v) {
        if (v == contentView) {
            if (listView.getOnItemClickListener() != null) {
                listView.getOnItemClickListener().onAvatarClick();
            }
        } else if (v == usernameView) {
            if (listView.getOnItemClickListener() != null) {
                listView.getOnItemClickListener().onItemClick(viewer, position);
            }
        } else if (v == layoutView) {
            if (listView.getOnItemClickListener() != null) {
                listView.getOnItemClickListener().onAvatarClick();
            }
        }
    }

    @Override
    public void bind(BaseViewer viewer, BaseListAdapter adapter, int position) {
        this.viewer = viewer;
        this.listView = ((ChatMessageAdapter) adapter).getChatListView();
        this.position = position;

        bindContent();
    }

    /**
     * Gives the slices to the content view first, then builds clickable text with the position,
     * the viewer and the list listener as it stands at bind time.
     */
    private void bindContent() {
        contentView.setSliceList(viewer.getSliceList());
        contentView.buildClickableText(position, viewer, listView.getOnItemClickListener());
    }

    /**
     * Nothing is released here; the next bind overwrites all row state.
     */
    @Override
    public void onRecycle() {
    }
}
