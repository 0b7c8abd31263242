/*
 * Builds the live-room bottom input bar: an edit box with a send button, an emoji panel paged by a
 * ViewPager, and comment-anchor and to-top buttons that mode 1 hides. The child views are only
 * looked up in setup, so setup has to run before touches, back keys or hide calls are passed in. A
 * global-layout keyboard listener and the panel's visibility callback keep keyboardShowing and
 * panelVisibleFlag in step with the screen. The host passes touches to handleTouch and back keys
 * to handleBackKey, and either one can close the keyboard and panel. Clicks, send actions and
 * keyboard changes go out through the one InputEventListener the host sets.
 */
package com.soltarix.mktv.play.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.emoji.EmojiPagerFragment;
import com.soltarix.mktv.emoji.model.Emojicon;
import com.soltarix.mktv.emoji.util.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单独抽取直播 直播间底部的输入栏
 */

public class BottomInputView extends LinearLayout implements View.OnClickListener, EmojiPagerFragment.OnEmojiSelectedListener, BottomPanelLinearLayout.VisibilityChangedListener {
    private Context context;
    private ImageView emotionButton;//底部表情按钮
    private ImageView sendButton;//底部发送按钮
    private EditText inputEdit;//底部输入框
    private View inputContainer;//底部输入框容器
    private ImageView commentAnchor;//滚动到最新评论位置
    private TextView commentNumber;//新评论数目
    private ImageView toTopButton;//置顶底部按钮
    private BottomPanelLinearLayout panelLayout;// 表情布局
    private ViewPager emotionPager;// 表情选择栏目
    /**
     * Stays true after the keyboard hides if the emoji panel is still VISIBLE, so handleBackKey
     * still treats the bar as open.
     */
    private boolean keyboardShowing; // 软键盘或表情面板是否显示
    /**
     * Keeps the current keyboard listener so onConfigurationChanged can detach it from the
     * activity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Fragment list shared with the pager adapter; setup adds a single EmojiPagerFragment to it.
     */
    List<Fragment> fragments = new ArrayList<>();
    private InputEventListener eventListener;
    /**
     * setup overwrites this default with its argument, and only the value 1 hides the three extra
     * views.
     */
    private int mode = 1;//直播间 动态模式 该模式下没有 评论滚动到底部、置顶底部按钮
    /**
     * Holds the last raw keyboard report; handleTouch and a landscape change clear it, and while
     * it is false an INVISIBLE panel brings the keyboard back in onChildVisibilityChanged.
     */
    private boolean panelVisibleFlag = false;

    // 输入栏的模式
    private int inputBarMode = 0;

    public BottomInputView(Context context) {
        this(context, null);
    }

    public BottomInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only sets the orientation; the bar stays empty until setup inflates its children.
     */
    public BottomInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setOrientation(HORIZONTAL);
    }

    /**
     * Inflates the layout into this view, finds the children, wires the listeners and the emoji
     * pager, then applies the mode. The context is cast to FragmentActivity for the support
     * FragmentManager and, through registerKeyboardListener, to Activity, so any other context
     * fails here.
     */
    public void setup(int mode) {
        LayoutInflater.from(context).inflate(R.layout.bottom_input_view, this);
        inputContainer = ViewUtils.findView(this, R.id.input_container);
        inputEdit = ViewUtils.findView(this, R.id.bar_edit_text);
        emotionButton = ViewUtils.findView(this, R.id.emotion_button);
        sendButton = ViewUtils.findView(this, R.id.bar_btn_send);
        commentAnchor = ViewUtils.findView(this, R.id.comment_anchor);
        commentNumber = ViewUtils.findView(this, R.id.comment_number);
        toTopButton = ViewUtils.findView(this, R.id.to_top);
        panelLayout = ViewUtils.findView(this, R.id.ll_emotion_layout);
        panelLayout.setOnVisibilyChangedListener(this);
        emotionPager = ViewUtils.findView(this, R.id.vp_emotionview_layout);
        sendButton.setOnClickListener(this);
        toTopButton.setOnClickListener(this);
        // Starts disabled; the watcher below turns it on only while the box holds text.
        sendButton.setEnabled(false);
        commentAnchor.setOnClickListener(this);
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tests the whole text, not the change, so deleting the last character leaves ""
                // and disables send again.
                if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Consumes only the IME send action and returns true; other actions return false
                // and keep their default handling. The text is not cleared here, because the
                // listener gets the EditText itself.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (eventListener != null) {
                        eventListener.onSendClick(inputEdit);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Must come after panelLayout is found, since the keyboard listener is attached with it.
        registerKeyboardListener();
        // Lets the emotion button switch between the soft keyboard and the panel for inputEdit.
        KPSwitchConflictUtil.attach(panelLayout, emotionButton, inputEdit);
        EmojiPagerFragment emotionFragment = EmojiPagerFragment.newInstance(1);
        emotionFragment.setListener(this);
        fragments.add(emotionFragment);
        // The adapter stores this same list, not a copy.
        PanelPagerAdapter adapter = new PanelPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), fragments);
        emotionPager.setAdapter(adapter);
        this.mode = mode;
        if (this.mode == 1) {
            commentAnchor.setVisibility(GONE);
            commentNumber.setVisibility(GONE);
            toTopButton.setVisibility(GONE);
        }
    }

    /**
     * Each call replaces layoutListener without detaching the previous one. onConfigurationChanged
     * detaches the previous one before a portrait call.
     */
    private ViewTreeObserver.OnGlobalLayoutListener registerKeyboardListener() {
        layoutListener = KeyboardUtil.attach((Activity) context, panelLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Log.d("InputBar", "onKeyboardShowing-------" + isShowing);
                panelVisibleFlag = isShowing;
                if (isShowing) {
                    keyboardShowing = true;
                } else {
                    // The keyboard closed without the panel taking its place, so in input bar mode
                    // 1 the whole container is hidden.
                    if (panelLayout.getVisibility() == GONE && inputBarMode == 1) {
                        inputContainer.setVisibility(GONE);
                    }
                    // A VISIBLE panel means the keyboard was swapped for the emoji panel, so the
                    // bar still counts as open.
                    if (panelLayout.getVisibility() == VISIBLE) {
                        keyboardShowing = true;
                    } else {
                        keyboardShowing = false;
                    }
                }
                // Forwards the raw keyboard state rather than keyboardShowing, so a swap to the
                // panel is reported as false.
                if (eventListener != null) {
                    eventListener.onKeyboardShowing(isShowing);
                }
            }
        });
        return layoutListener;
    }

    /**
     * In landscape it detaches the keyboard listener, clears both flags and tells the listener the
     * keyboard is hidden. In portrait it detaches the old listener before attaching a new one, so
     * only one stays active. Any other orientation changes nothing.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("InputBar", "横屏啦");
            keyboardShowing = false;
            panelVisibleFlag = false;
            if (layoutListener != null)
                KeyboardUtil.detach((Activity) context, layoutListener);
            if (eventListener != null) {
                eventListener.onKeyboardShowing(panelVisibleFlag);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("InputBar", "竖屏啦");
            if (layoutListener != null)
                KeyboardUtil.detach((Activity) context, layoutListener);
            registerKeyboardListener();
        }
    }

    public int getInputBarMode() {
        return inputBarMode;
    }

    public void setInputBarMode(int inputBarMode) {
        this.inputBarMode = inputBarMode;
    }

    public interface InputEventListener {

        void onKeyboardShowing(boolean isShowing);

        void onSendClick(EditText inputText);

        void onCommentAnchorClick();

        void onToTopClick();
    }

    public View getInputContainer() {
        return inputContainer;
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    public Context getmContext() {
        return context;
    }

    public ImageView getEmotionBtn() {
        return emotionButton;
    }

    public ImageView getSend() {
        return sendButton;
    }

    public ImageView getCommentAnchor() {
        return commentAnchor;
    }

    public TextView getCommentNumber() {
        return commentNumber;
    }

    public ImageView getToTop() {
        return toTopButton;
    }

    /**
     * Does nothing if the panel is not set up yet or there is no activity or window. Otherwise the
     * panel records the keyboard state from the window.
     */
    public void recordKeyboardStatus(Activity activity) {
        if (getPanelLayout() != null && activity != null && activity.getWindow() != null) {
            getPanelLayout().recordKeyboardStatus(activity.getWindow());
        }
    }

    public KPSwitchFSPanelLinearLayout getPanelLayout() {
        return panelLayout;
    }

    /**
     * Reaches here only from the three buttons registered in setup; each one calls the listener
     * only when one is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn_send:
                if (eventListener != null) {
                    eventListener.onSendClick(inputEdit);
                }
                break;
            case R.id.comment_anchor:
                if (eventListener != null) {
                    eventListener.onCommentAnchorClick();
                }
                break;
            case R.id.to_top:
                if (eventListener != null) {
                    eventListener.onToTopClick();
                }
                break;
        }
    }

    @Override
    public void onEmojiPicked(int categoryId, boolean isDelete, Emojicon emojicon) {
        if (inputEdit != null) {
            if (isDelete) {
                inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                EmojiUtils.insertEmoji(inputEdit, emojicon);
            }
        }
    }

    /**
     * 在大场景中处理Touch事件，
     *
     * @param event 事件 MotionEvent
     */
    public boolean handleTouch(MotionEvent event, boolean viewOneTouch) {
        boolean returnVal = false;
        // Acts only while the panel is not GONE or the keyboard was last reported showing, and
        // only if the container is VISIBLE. A touch outside this view hides everything and returns
        // true so the caller can consume it; a touch inside returns false.
        if (panelLayout.getVisibility() != GONE || panelVisibleFlag) {
            if (inputContainer.getVisibility() == VISIBLE) {
                boolean result = isTouchInside(this, event);
                Log.d("InputBar", "isInMyArea     " + result);
                if (!result) {
                    panelVisibleFlag = false;
                    hideKeyboard(viewOneTouch);
                    returnVal = true;
                }
            }
        }
        return returnVal;
    }

    /**
     * 在大场景中处理返回事件
     *
     * @param event KeyEvent
     */

    public boolean handleBackKey(KeyEvent event, boolean viewOneTouch) {
        boolean returnVal = false;
        // Uses keyboardShowing, so back still closes the bar when the keyboard has gone but the
        // panel is up. Only KEYCODE_BACK is consumed; a null event returns false.
        if (panelLayout.getVisibility() != GONE || keyboardShowing) {
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                keyboardShowing = false;
                Log.d("InputBar", "handleKeyEvent   底部输入框处理的BACk事件  ");
                hideKeyboard(viewOneTouch);
                returnVal = true;
            }
        }
        return returnVal;
    }

    /**
     * Builds the view's box from its window location and size, then tests the event's raw X and Y
     * strictly inside it. For example, a view at top 1000 and 120 tall counts y 1000 and y 1120 as
     * outside and y 1060 as inside.
     */
    public static boolean isTouchInside(View view, MotionEvent event) {
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int left = location[0], top = location[1];
        int bottom = top + view.getHeight(), right = left + view.getWidth();
        return !(event.getRawX() <= left || event.getRawX() >= right
                || event.getRawY() <= top || event.getRawY() >= bottom);
    }

    public InputEventListener getBottomInputEventListener() {
        return eventListener;
    }

    public void setBottomInputEventListener(InputEventListener inputEventListener) {
        this.eventListener = inputEventListener;
    }

    /**
     * 隐藏键盘
     *
     * @param viewOneTouch 是否一键隐藏 输入区域
     */
    public void hideKeyboard(boolean viewOneTouch) {
        if (viewOneTouch) {
            inputContainer.setVisibility(GONE);
        }
        hidePanel();
    }

    /**
     * Hides the emoji panel and the soft keyboard together.
     */
    public void hidePanel() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelLayout);
    }

    @Override
    public void onChildVisibilityChanged(View who, int visibility) {
        if (who == panelLayout && visibility == INVISIBLE && !panelVisibleFlag) {
            KPSwitchConflictUtil.showKeyboard(panelLayout, inputEdit);
        }
    }

    /**
     * Pages come straight from the given list, so positions map to list indexes 0 to size-1.
     */
    public class PanelPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> pages = null;

        public PanelPagerAdapter(FragmentManager fm, List<Fragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
