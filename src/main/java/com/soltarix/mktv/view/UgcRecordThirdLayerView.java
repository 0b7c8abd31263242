/*
 * Editable row for one drama option without layer controls: a thumbnail that opens recording, a
 * replay button and a name field capped at 8 characters. The hint comes from the
 * UgcRecordSecordLayerView styleable at index 1; it is read after the views exist, so it goes
 * straight into the input. bind must supply the drama and option before refreshOption, taps or
 * saving, which use them without null checks. The name reaches the option either through
 * saveChoiceName, which ignores empty text, or through the keyboard's Done action, which stores it
 * as typed.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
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
import com.soltarix.mktv.shortvideo.DramaVideoPlayBackActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class UgcRecordThirdLayerView extends RelativeLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private EditText input;
    private AsyncImageView thumbnail;
    private ImageView watchVideo;
    private TextView counter;

    public UgcRecordThirdLayerView(Context context) {
        this(context, null);
    }

    public UgcRecordThirdLayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UgcRecordThirdLayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Reuses the second layer view's attributes but reads only the hint, so the showGuide
        // attribute has no effect here.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UgcRecordSecordLayerView, 0, 0);
        hint = typedArray.getString(1);
        input.setHint(hint);
        typedArray.recycle();
    }

    private DramaDetailBean drama;
    private DramaOption option;

    public void bind(DramaDetailBean drama, DramaOption option) {
        this.drama = drama;
        this.option = option;
    }

    /**
     * Local cover: loaded through a file URI, with replay shown. No cover: the res-scheme
     * placeholder built from the drawable id, with replay hidden. An empty name leaves the input
     * text unchanged.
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

    private String hint;

    /**
     * Returns null rather than an empty string when there is no input or no text, so callers can
     * detect a missing name with a null check.
     */
    public String getChoiceName() {
        if ((input == null) || (input.getText().toString().isEmpty())) {
            return null;
        } else {
            return input.getText().toString();
        }
    }

    /**
     * Skips empty text, so a previously saved name survives clearing the field.
     */
    public void saveChoiceName() {
        if ((input != null) && (!input.getText().toString().isEmpty())) {
            option.setChoiceName(input.getText().toString());
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_ugc_record_third_layer, this);
        input = (EditText) findViewById(R.id.et_option_content);
        thumbnail = (AsyncImageView) findViewById(R.id.iv_record_thumbnail);
        thumbnail.setOnClickListener(this);
        watchVideo = (ImageView) findViewById(R.id.iv_watch_video);
        watchVideo.setOnClickListener(this);
        input.addTextChangedListener(this);
        input.setOnEditorActionListener(this);
        counter = (TextView) findViewById(R.id.tv_text_counter);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private int maxLength = 8;
    private int selectionStart;
    private int selectionEnd;

    private CharSequence previousText;

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        previousText = charSequence;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows length/8. A ninth character is removed from cursor-1 to the selection
        // end, or cut after the first 8 when the cursor is at 0, and setText re-runs this watcher.
        // At exactly 8, the counter's first character is coloured Y10.
        counter.setText(editable.length() + "/" + maxLength);
        selectionStart = input.getSelectionStart();
        selectionEnd = input.getSelectionEnd();
        if (previousText.length() > maxLength) {
            if (selectionStart > 0) {
                editable.delete(selectionStart - 1, selectionEnd);
            } else {
                editable.delete(maxLength, editable.length());
            }
            input.setText(editable);
            input.setSelection(editable.length());
        } else if (previousText.length() == maxLength) {
            Spannable spannable = new SpannableString(editable.length() + "/" + maxLength);
            spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.Y10)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            counter.setText(spannable);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Unlike saveChoiceName, this also stores an empty name; returning false keeps the
            // default Done handling.
            option.setChoiceName(input.getText().toString());
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_record_thumbnail:
                // Opens recording for this option by its position in the drama's option list.
                DramaVideoRecordActivity.startWithDrama(getContext(), drama.getOption().indexOf(option), drama);
                break;
            case R.id.iv_watch_video:
                Analytics.onEvent("ugc_script_replay");
                getContext().startActivity(DramaVideoPlayBackActivity.newIntent(getContext(), option, false, drama));
                break;
        }
    }

    /** Shows the option's cover and name again (after they changed). */
    public void updateViewState() {
        // Does nothing before bind, whereas calling refreshOption directly would need an option.
        if (option != null) {
            refreshOption();
        }
    }
}
