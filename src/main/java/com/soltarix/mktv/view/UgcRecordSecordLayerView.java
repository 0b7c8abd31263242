/*
 * Editable row for one drama option. It has a thumbnail that opens recording, a replay button, a
 * name field capped at 8 characters, and a button that asks a LayerChangeListener to add or remove
 * a further layer. Styled attributes supply the hint and whether a first-use guide overlay may
 * appear; both guides are also gated by AppUtils flags that are cleared once shown. bind must
 * supply the drama and option before refreshOption, taps or saving the name, since those use them
 * without null checks. The isAddLayer flag decides which listener call a tap makes and which icon
 * updateAddLayerIcon shows.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.shortvideo.DramaVideoPlayBackActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class UgcRecordSecordLayerView extends RelativeLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    private EditText input;

    /**
     * Only stores the flag; the icon changes when updateAddLayerIcon runs, as updateLayerState
     * does.
     */
    public void setIsAddLayer(boolean isAddLayer) {
        this.isAddLayer = isAddLayer;
    }

    private boolean isAddLayer = false;
    private AsyncImageView thumbnail;
    private ImageView addLayer;
    private TextView counter;
    private boolean showGuide = false;

    public UgcRecordSecordLayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The hint (index 1) and guide flag (index 0) are read before initViews, because initViews
        // applies the hint to the input; the TypedArray is recycled straight after.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UgcRecordSecordLayerView, 0, 0);
        hint = typedArray.getString(1);
        showGuide = typedArray.getBoolean(0, false);
        typedArray.recycle();
        initViews();
        // Must come after initViews, which binds the guide views this shows.
        showGuideIfNeeded();
    }

    private DramaDetailBean drama;
    private DramaOption option;

    public void bind(DramaDetailBean drama, DramaOption option) {
        this.drama = drama;
        this.option = option;
    }

    /**
     * With a local cover path, it loads that file as the thumbnail and shows the replay button.
     * Otherwise it shows a bundled placeholder through a res-scheme URI whose path is the drawable
     * id, and hides replay. A null or empty choice name leaves the input's current text as it is.
     */
    public void refreshOption() {
        if ((option.getLocalCover() != null) && (!option.getLocalCover().isEmpty())) {
            thumbnail.setImageUriStr("file://" + option.getLocalCover());
            watchVideo.setVisibility(View.VISIBLE);
        } else {
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.icon_ugc_record_other_video))
                    .build();
            thumbnail.setImageURI(uri);
            watchVideo.setVisibility(View.GONE);
        }

        if ((option.getChoiceName() != null) && (!option.getChoiceName().isEmpty())) {
            input.setText(option.getChoiceName());
        }
    }


    public UgcRecordSecordLayerView(Context context) {
        this(context, null);
    }

    public UgcRecordSecordLayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_ugc_record_secord_layer, this);
        input = (EditText) findViewById(R.id.et_option_content);
        thumbnail = (AsyncImageView) findViewById(R.id.iv_record_thumbnail);
        thumbnail.setOnClickListener(this);
        watchVideo = (ImageView) findViewById(R.id.iv_watch_video);
        watchVideo.setOnClickListener(this);
        addLayer = (ImageView) findViewById(R.id.iv_add_layer);
        addLayer.setOnClickListener(this);
        counter = (TextView) findViewById(R.id.tv_text_counter);
        input.setHint(hint);
        input.addTextChangedListener(this);
        input.setOnEditorActionListener(this);
        guide = (RelativeLayout) findViewById(R.id.rl_ugc_guide);
        guideText = (TextView) findViewById(R.id.tv_guide_text);

    }

    private ImageView watchVideo;
    private String hint;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_record_thumbnail:
                // Opens recording for this option, identified by its position in the drama's
                // option list.
                DramaVideoRecordActivity.startWithDrama(getContext(), drama.getOption().indexOf(option), drama);
                break;
            case R.id.iv_watch_video:
                Analytics.onEvent("ugc_script_replay");
                getContext().startActivity(DramaVideoPlayBackActivity.newIntent(getContext(), option, false, drama));
                break;
            case R.id.iv_add_layer:
                // The listener is told first; the delete guide may then appear, once.
                notifyLayerAction();
                showDeleteGuide();
                break;
            case R.id.rl_ugc_guide: //点击加层去掉蒙层
                guide.setVisibility(GONE);
                break;
        }
    }


    /**
     * When isAddLayer is set the tap asks to delete the layer, otherwise to add one; nothing
     * happens without a listener. The flag itself is left unchanged.
     */
    public void notifyLayerAction() {
        if (layerChangeListener != null) {
            if (isAddLayer) {
                layerChangeListener.onDeleteLayer();
            } else {
                layerChangeListener.onAddLayer();
            }
        }
    }

    /**
     * Sets the icon from isAddLayer: the sub icon when set, the add icon otherwise. If needAction,
     * it also calls onAddLayer when set and onDeleteLayer when not, the reverse of
     * notifyLayerAction. With no listener, neither the icon nor any callback changes.
     */
    public void updateAddLayerIcon(boolean needAction) {
        if (layerChangeListener != null) {
            if (isAddLayer) {
                if (needAction){
                    layerChangeListener.onAddLayer();
                }
                addLayer.setBackgroundResource(R.drawable.icon_ugc_sub_layer);
            } else {
                if (needAction){
                    layerChangeListener.onDeleteLayer();
                }
                addLayer.setBackgroundResource(R.drawable.icon_ugc_add_layer);
            }
        }
    }


    private RelativeLayout guide;
    private TextView guideText;

    private void showGuideIfNeeded() {
        // Shown at most once: it needs both the global preference and the showGuide attribute, and
        // the preference is cleared at once. The 2000 ms timer has empty ticks and only hides the
        // overlay after two seconds; tapping the overlay hides it sooner.
        if (AppUtils.isShowAddLayerGuide() && showGuide) {
            guide.setOnClickListener(this);
            guide.setVisibility(VISIBLE);
            AppUtils.setShowAddLayerGuide(false);
            CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    guide.setVisibility(GONE);
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * The same once-only pattern for the delete hint, reusing the guide overlay with new text; it
     * does not depend on the showGuide attribute.
     */
    private void showDeleteGuide() {
        if (AppUtils.isShowDeleteLayerGuide()) {
            guide.setOnClickListener(this);
            guide.setVisibility(VISIBLE);
            guideText.setText("删除选项");
            AppUtils.setShowDeleteLayerGuide(false);
            CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    guide.setVisibility(GONE);
                }
            };
            countDownTimer.start();
        }
    }


    /**
     * Acts only when the requested state differs from isAddLayer. The icon and callback then
     * follow the current isAddLayer, which this method does not change.
     */
    public void onAddLayerChanged(boolean isSelected, boolean needAction) {
        if (isSelected != isAddLayer) {
            updateAddLayerIcon(needAction);
        }
    }

    /**
     * Limit for the option name, used by both the counter text and the trimming in
     * afterTextChanged.
     */
    private int maxLength = 8;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private int selectionStart;
    private int selectionEnd;
    private CharSequence previousText;

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Kept so afterTextChanged can check the length of the text that just changed.
        previousText = charSequence;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows the current length over the limit, for example 5/8.
        counter.setText(editable.length() + "/" + maxLength);
        selectionStart = input.getSelectionStart();
        selectionEnd = input.getSelectionEnd();
        // Over the limit, text from just before the cursor up to the selection end is removed:
        // typing a ninth character with the cursor at 9 deletes range 8 to 9, leaving 8. With the
        // cursor at 0, everything past the first 8 characters is cut. setText then runs this
        // watcher again, and the cursor moves to the end.
        if (previousText.length() > maxLength) {
            if (selectionStart > 0) {
                editable.delete(selectionStart - 1, selectionEnd);
            } else {
                editable.delete(maxLength, editable.length());
            }
            input.setText(editable);
            input.setSelection(editable.length());
        } else if (previousText.length() == maxLength) {
            // At exactly the limit, only the counter's first character (the first 8 in 8/8) is
            // coloured Y10.
            Spannable spannable = new SpannableString(editable.length() + "/" + maxLength);
            spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.Y10)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            counter.setText(spannable);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Done saves the name; returning false leaves the editor's default Done handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveChoiceName();
        }
        return false;
    }

    /**
     * Copies the input into the option even when it is empty, then keeps the cursor at the end of
     * the saved text.
     */
    public void saveChoiceName() {
        if (input != null) { //保存选项文案
            option.setChoiceName(input.getText().toString());
            input.setSelection(option.getChoiceName().length());
        }
    }


    public interface LayerChangeListener {
        void onAddLayer();

        void onDeleteLayer();
    }

    private LayerChangeListener layerChangeListener;

    public LayerChangeListener getLayerChangeListener() {
        return layerChangeListener;
    }

    public void setLayerChangeListener(LayerChangeListener layerChangeListener) {
        this.layerChangeListener = layerChangeListener;
    }

    /** Marks whether the next layer is added (icon included), telling the listener when needAction. */
    public void updateLayerState(boolean added, boolean needAction) {
        // The flag is set first because updateAddLayerIcon reads it.
        setIsAddLayer(added);
        updateAddLayerIcon(needAction);
    }

    /** Shows the option's cover and name again (after they changed). */
    public void updateViewState() {
        // Does nothing before bind, whereas calling refreshOption directly would need an option.
        if (option != null) {
            refreshOption();
        }
    }
}
