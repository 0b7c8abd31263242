/*
 * Panel for picking a camera beauty filter and adjusting four face-beauty levels. Two tabs switch
 * between the filter strip and the slider block. The constructor picks one of two layouts from the
 * layoutType attribute and fetches the shared FaceParams from AppDataManager. onFinishInflate then
 * wires the filter RecyclerView and the four DiscreteSeekBars and restores each of them from
 * AppSettings. Every change is written to the FaceParams object and saved back to AppSettings, so
 * the live parameters and the stored values move together.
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
import com.soltarix.mktv.live.adapter.FilterAdapter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FaceParameterSettingView extends RelativeLayout implements View.OnClickListener
{
	private final String TAG = FaceParameterSettingView.class.getSimpleName();

	/**
	 * Default levels, replaced as soon as a seek bar or the filter list reports a value.
	 */
	float colorLevel = 0.2f;
	float blurLevel = 5.f;
	float cheekThinLevel = 0.5f;
	float enlargeEyeLevel = 0.5f;
	float smoothLevel = 0.3f;
	int filterIndex = 3;
	float intensity = 1.0f;
	String filterName = FilterAdapter.filterNames[0];

	private Context context;
	private RecyclerView filterRecycler;
	private FilterAdapter filterAdapter;
	private LinearLayout beautyLayout;
	private LinearLayout filterButton, beautyButton;
	private ImageView filterTitleIcon, beautyTitleIcon;
	private TextView filterTitle, beautyTitle;
	/**
	 * Shared parameter object from AppDataManager; each setter writes here first and then to
	 * AppSettings.
	 */
	private FaceParams params;

	/**
	 * Layout style from the view attribute, default 1. Values 1 and 2 select the layout, the
	 * highlighted title color and the filter item style.
	 */
	private int layoutType = 1;

	public FaceParameterSettingView(Context context)
	{
		super(context);
		init(context, null);
	}

	public FaceParameterSettingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Reads index 0 of the styleable as the layout type. A value other than 1 or 2 inflates no
	 * layout. The typed array is recycled only after its last read.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FaceParameterSettingView, 0, 0);
		layoutType = typedArray.getInt(0, 1);

		if (layoutType == 1)
		{
			LayoutInflater.from(context).inflate(R.layout.layout_face_parameter, this);
		}
		else if(layoutType == 2)
		{
			LayoutInflater.from(context).inflate(R.layout.layout_face_parameter_short_video, this);
		}

		params = AppDataManager.getInstance().getFaceParams();

		typedArray.recycle();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initControls();
	}

	/**
	 * Deselects both tab icons and turns both titles white before highlighting the chosen tab, so
	 * only one tab looks selected. Layout types other than 1 and 2 leave the chosen title white.
	 */
	private void selectTab(ImageView icon, TextView text)
	{
		filterTitleIcon.setSelected(false);
		beautyTitleIcon.setSelected(false);

		icon.setSelected(true);

		filterTitle.setTextColor(getResources().getColor(R.color.white));
		beautyTitle.setTextColor(getResources().getColor(R.color.white));

		if (layoutType == 1)
		{
			text.setTextColor(getResources().getColor(R.color.C16));
		}
		else if (layoutType == 2)
		{
			text.setTextColor(getResources().getColor(R.color.P4));
		}

	}

	/**
	 * Uses INVISIBLE, so a hidden panel keeps its space; v must be one of the two panels for
	 * exactly one to show.
	 */
	private void setEffectFilterBeautyChooseBlock(View v)
	{
		filterRecycler.setVisibility(View.INVISIBLE);
		beautyLayout.setVisibility(View.INVISIBLE);

		v.setVisibility(View.VISIBLE);
	}

	private void initControls()
	{
		// Looks up the stored filter name in filterNames, ignoring case, and sets the static
		// default index shared by every FilterAdapter. With no match the earlier index stays. This
		// runs before the adapter is built.
		filterName = AppSettings.getBeautyFilter();
		int size = FilterAdapter.filterNames.length;
		for (int i = 0; i < size; i++)
		{
			if (filterName.equalsIgnoreCase(FilterAdapter.filterNames[i]))
			{
				FilterAdapter.defaultIndex = i;
				break;
			}
		}

		filterRecycler = (RecyclerView) findViewById(R.id.filter_recycle_view);

		filterRecycler.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false));
		filterAdapter = new FilterAdapter(filterRecycler, 1);
		filterAdapter.setOnFilterSelectedListener(new FilterAdapter.OnFilterSelectedListener()
		{
			@Override
			public void onFilterSelected(int position)
			{
				// The adapter position indexes filterNames directly.
				setFilterName(FilterAdapter.filterNames[position]);
			}
		});

		// Filter items take the same style value as this panel's layout.
		filterAdapter.setItemStyle(layoutType);
		filterRecycler.setAdapter(filterAdapter);

		filterTitleIcon = (ImageView) findViewById(R.id.iv_filter_set_title);
		beautyTitleIcon = (ImageView) findViewById(R.id.iv_beauty_set_title);
		filterTitle = (TextView) findViewById(R.id.tv_filter_set_title);
		beautyTitle = (TextView) findViewById(R.id.tv_beauty_set_title);

		filterButton = (LinearLayout) findViewById(R.id.btn_choose_filter);
		beautyButton = (LinearLayout) findViewById(R.id.btn_choose_beauty);
		beautyLayout = (LinearLayout) findViewById(R.id.beauty_layout);

		filterButton.setOnClickListener(this);
		beautyButton.setOnClickListener(this);

		DiscreteSeekBar colorLevelSeekbar = (DiscreteSeekBar) findViewById(R.id.color_level_seekbar);
		colorLevelSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
		{
			@Override public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
			{
				setColorLevel(value, 100);
			}


			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar)
			{

			}
		});
		// Restores the stored 0..1 level as 0..100 progress, truncated by the cast: 0.257 becomes
		// 25, which the listener maps back to 0.25.
		colorLevelSeekbar.setProgress((int) (AppSettings.getBeautyColorLevel() * 100.f));

		DiscreteSeekBar cheekThinLevelSeekbar = (DiscreteSeekBar) findViewById(R.id.cheekthin_level_seekbar);
		cheekThinLevelSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
		{
			@Override public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
			{
				setCheekThin(value, 100);
			}


			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar)
			{

			}
		});
		cheekThinLevelSeekbar.setProgress((int) (AppSettings.getBeautyCheekThin() * 100.f));

		DiscreteSeekBar enlargeEyeLevelSeekbar = (DiscreteSeekBar) findViewById(R.id.enlarge_eye_level_seekbar);
		enlargeEyeLevelSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
		{
			@Override public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
			{
				setEnlargeEye(value, 100);
			}


			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar)
			{

			}
		});
		enlargeEyeLevelSeekbar.setProgress((int) (AppSettings.getBeautyEnlargeEye() * 100.f));

		DiscreteSeekBar mopiLevelSeekbar = (DiscreteSeekBar) findViewById(R.id.mopi_level_seekbar);
		mopiLevelSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
		{
			@Override public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
			{
				// Blur is passed as the raw progress, not as a fraction, so progress 4 gives blur
				// level 4.0.
				setBlurLevel(value, 6);
			}


			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar)
			{

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar)
			{

			}
		});
		// Restores the stored blur level truncated to an int, so 5.8 shows as 5.
		mopiLevelSeekbar.setProgress((int) (AppSettings.getBeautyBlurLevel()));

		// The panel opens on the beauty tab.
		selectTab(beautyTitleIcon, beautyTitle);
		setEffectFilterBeautyChooseBlock(beautyLayout);
	}


	/**
	 * Maps progress to a fraction: 30 of 100 gives 0.3f. The 1.0f factor forces float division,
	 * where plain integer division would give 0.
	 */
	protected void setCheekThin(int value, int range)
	{
		cheekThinLevel = (1.0f * value) / range;
		params.setFacebeautyCheeckThin(cheekThinLevel);
		AppSettings.setBeautyCheekThin(cheekThinLevel);
	}


	/**
	 * Same mapping as setCheekThin, written to the color level fields.
	 */
	protected void setColorLevel(int value, int range)
	{
		colorLevel = (1.0f * value) / range;
		params.setFacebeautyColorLevel(colorLevel);
		AppSettings.setBeautyColorLevel(colorLevel);
	}


	/**
	 * Same mapping as setCheekThin, written to the eye enlargement fields.
	 */
	protected void setEnlargeEye(int value, int range)
	{
		enlargeEyeLevel = (1.0f * value) / range;
		params.setFacebeautyEnlargeEye(enlargeEyeLevel);
		AppSettings.setBeautyEnlargeEye(enlargeEyeLevel);
	}


	/**
	 * Stores the name in the field, the shared params and the settings, in that order.
	 */
	protected void setFilterName(String filterName)
	{
		this.filterName = filterName;
		params.setFilterName(filterName);
		AppSettings.setBeautyFilter(filterName);
	}


	/**
	 * The saved level is the progress value itself, so progress 6 stores 6.0.
	 */
	protected void setBlurLevel(int value, int range)
	{
		blurLevel = 1.0f * value;
		params.setFacebeautyBlurLevel(blurLevel);
		AppSettings.setBeautyBlurLevel(blurLevel);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_choose_filter)
		{
			selectTab(filterTitleIcon, filterTitle);
			setEffectFilterBeautyChooseBlock(filterRecycler);
		}
		else if (v.getId() == R.id.btn_choose_beauty)
		{
			selectTab(beautyTitleIcon, beautyTitle);
			setEffectFilterBeautyChooseBlock(beautyLayout);
		}
	}

}
