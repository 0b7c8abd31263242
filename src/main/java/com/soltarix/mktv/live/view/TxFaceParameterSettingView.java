/*
 * Beauty settings panel with two tabs, a filter list and a pair of sliders for blur and color
 * level, only one shown at a time. Each slider or filter change writes into the shared FaceParams
 * from AppDataManager, persists through AppSettings and notifies the OnBeautyLevelListener.
 * setBeautyLevelListener must be called before any change arrives, since the handlers call the
 * listener without a null check; it also restores the saved slider positions.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.AppSettings;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.FaceParams;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.live.adapter.BeautyAdapter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TxFaceParameterSettingView extends RelativeLayout implements View.OnClickListener {

	private final String tag = TxFaceParameterSettingView.class.getSimpleName();

	private Context context;
	private DiscreteSeekBar mopiLevelBar;
	private DiscreteSeekBar colorLevelBar;
	private OnBeautyLevelListener levelListener;
	private ImageView filterTitleIcon;
	private ImageView beautyTitleIcon;
	private TextView filterTitleText;
	private TextView beautyTitleText;
	private RecyclerView filterRecycler;
	private LinearLayout filterButton;
	private LinearLayout beautyButton;
	private LinearLayout beautyLayout;
	//美颜参数数据结构
	private FaceParams mFaceParams;
	/**
	 * Defaults until a change arrives; colorLevel ends up as progress divided by 9, while
	 * blurLevel stores the raw progress.
	 */
	float colorLevel = 0.2f;
	float blurLevel = 5;
	String filterName = BeautyAdapter.filterNames[0];

	/**
	 * Read from the FaceParameterSettingView styleable, defaulting to 2; drives the filter item
	 * style and the selected-tab text color.
	 */
	private int styleMode =  2;

	private BeautyAdapter filterAdapter;

	public interface OnBeautyLevelListener {
		void onColorLevelChanged(float color);
		void onFilterChanged(String filterName);
		void onBlurLevelChanged(float blur);
	}

	public TxFaceParameterSettingView(Context context) {
		super(context);
		init(context, null);
		// This constructor is not inflated from XML, so onFinishInflate never fires for it and
		// initViews is called directly.
		initViews();
	}

	public TxFaceParameterSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaceParameterSettingView, 0, 0);
		// With null attrs this falls back to the default 2; the TypedArray is recycled after the
		// shared FaceParams are fetched.
		styleMode = a.getInt(0, 2);
		LayoutInflater.from(context).inflate(R.layout.layout_tx_face_parameter_short_video, this);

		mFaceParams = AppDataManager.getInstance().getFaceParams();
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Clears both tabs, then marks only the given one; modes 1 and 2 both color its text C16, and
	 * any other mode leaves it white.
	 */
	private void selectTab(ImageView icon, TextView text) {
		filterTitleIcon.setSelected(false);
		beautyTitleIcon.setSelected(false);
		icon.setSelected(true);
		filterTitleText.setTextColor(getResources().getColor(R.color.white));
		beautyTitleText.setTextColor(getResources().getColor(R.color.white));
		if (styleMode == 1) {
			text.setTextColor(getResources().getColor(R.color.C16));
		} else if (styleMode == 2) {
			text.setTextColor(getResources().getColor(R.color.C16));
		}
	}

	private void setEffectFilterBeautyChooseBlock(View showView) {
		// INVISIBLE rather than GONE keeps both blocks' space, so switching tabs does not change
		// the panel's size.
		filterRecycler.setVisibility(View.INVISIBLE);
		beautyLayout.setVisibility(View.INVISIBLE);
		showView.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		filterName= AppSettings.getTxBeautyFilter();
		// Stores the index of the saved filter in the static BeautyAdapter.defaultIndex; if no
		// name matches, defaultIndex keeps its previous value.
		for(int k = 0;k<BeautyAdapter.filterNames.length;k++){
			if(filterName.equalsIgnoreCase(BeautyAdapter.filterNames[k])){
				BeautyAdapter.defaultIndex = k;
				break;
			}
		}
		filterRecycler = (RecyclerView) findViewById(R.id.filter_recycle_view);
		LinearLayoutManager mLayoutManager = new LinearLayoutManagerWrapper(getContext(), LinearLayout.HORIZONTAL, false);
		filterRecycler.setLayoutManager(mLayoutManager);
		filterAdapter = new BeautyAdapter(filterRecycler);
		filterAdapter.setOnBeautySelectedListener(new BeautyAdapter.OnBeautySelectedListener() {
			@Override
			public void onBeautySelected(int position) {
				// Maps the adapter position to a name from the same filterNames array.
				onFilterChanged(BeautyAdapter.filterNames[position]);
			}
		});
		filterAdapter.setItemStyle(styleMode);
		filterRecycler.setAdapter(filterAdapter);

		filterTitleIcon = (ImageView) findViewById(R.id.iv_filter_set_title);
		beautyTitleIcon = (ImageView) findViewById(R.id.iv_beauty_set_title);
		filterTitleText = (TextView) findViewById(R.id.tv_filter_set_title);
		beautyTitleText = (TextView) findViewById(R.id.tv_beauty_set_title);
		filterButton = (LinearLayout) findViewById(R.id.btn_choose_filter);
		beautyButton = (LinearLayout)findViewById(R.id.btn_choose_beauty);
		beautyLayout = (LinearLayout)findViewById(R.id.beauty_layout);

		filterButton.setOnClickListener(this);
		beautyButton.setOnClickListener(this);

		colorLevelBar = (DiscreteSeekBar) findViewById(R.id.color_level_seekbar);
		colorLevelBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				// The color value is scaled against 9, e.g. progress 3 gives colorLevel 3/9 ≈
				// 0.333, but the listener receives the raw 3.
				onColorLevelChanged(value, 9);
			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

			}
		});

		mopiLevelBar = (DiscreteSeekBar) findViewById(R.id.mopi_level_seekbar);
		mopiLevelBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				// Blur stays unscaled: progress 5 sets blurLevel to 5 and is saved and passed on
				// as 5.
				onBlurLevelChanged(value,9);
			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

			}
		});
		// Opens on the beauty-slider tab by default.
		selectTab(beautyTitleIcon, beautyTitleText);
		setEffectFilterBeautyChooseBlock(beautyLayout);


	}

	protected void onColorLevelChanged(int progress, int max) {
		colorLevel = (float) progress / max;
		mFaceParams.setFacebeautyColorLevel(colorLevel);
		AppSettings.setTxBeautyColorLevel(progress);
		levelListener.onColorLevelChanged(progress);
	}

	protected void onFilterChanged(String filterName) {
		this.filterName = filterName;
		mFaceParams.setFilterName(this.filterName);
		levelListener.onFilterChanged(filterName);
		AppSettings.setTxBeautyFilter(this.filterName);
	}

	protected void onBlurLevelChanged(int progress, int max) {
		blurLevel = progress;
		mFaceParams.setFacebeautyBlurLevel(blurLevel);
		AppSettings.setTxBeautyBlurLevel(progress);
		levelListener.onBlurLevelChanged(progress);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_choose_filter) {
			selectTab(filterTitleIcon, filterTitleText);
			setEffectFilterBeautyChooseBlock(filterRecycler);
		} else if (v.getId() == R.id.btn_choose_beauty) {
			selectTab(beautyTitleIcon, beautyTitleText);
			setEffectFilterBeautyChooseBlock(beautyLayout);
		}
	}

	public void setBeautyLevelListener(OnBeautyLevelListener listener) {
		this.levelListener = listener;
		//usersetting初始化
		mopiLevelBar.setProgress((int)AppSettings.getTxBeautyBlurLevel());
		colorLevelBar.setProgress((int)AppSettings.getTxBeautyColorLevel());
	}
}
