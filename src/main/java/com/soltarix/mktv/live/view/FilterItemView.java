/*
 * One entry of the filter strip: an icon inside a framed layout with a text label, restyled when
 * it is selected or unselected. It is built in code with a style type, and the owner calls the
 * setters to fill and highlight it. Index 0 swaps icons instead of backgrounds.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;

public class FilterItemView extends LinearLayout
{

	private ImageView iconView;
	private TextView textView;
	private LinearLayout iconLayout;
	private int filterType = 1;


	/**
	 * The only constructor, so items are made in code; the styling below handles types 1 and 2.
	 */
	public FilterItemView(Context context, int type)
	{
		super(context);
		filterType = type;
		initView(context);
	}
	private void initView(Context context)
	{
		// The wrap-content params are set on the item itself.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		// With attachToRoot set to true the returned view is this item, so the lookups search the
		// inflated children.
		View thisView = LayoutInflater.from(context).inflate(R.layout.filter_item_view, this, true);
		iconView = (ImageView) thisView.findViewById(R.id.item_icon);
		iconLayout = (LinearLayout) thisView.findViewById(R.id.item_icon_layout);
		textView = (TextView) thisView.findViewById(R.id.item_text);

		if (filterType == 1)
		{
			textView.setTextColor(getResources().getColor(R.color.C16));
		}
		else if(filterType == 2)
		{
			textView.setTextColor(getResources().getColor(R.color.C16));
		}

	}
	/**
	 * Index 0 gets its plain icon back, while other indices keep their icon. Every index gets a
	 * fully transparent background and white text.
	 */
	public void setUnselectedBackground(int index){
		if(index == 0){
			iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_none));
		}

		iconLayout.setBackgroundColor(Color.parseColor("#00000000"));
		textView.setTextColor(getResources().getColor(R.color.white));

	}
	/**
	 * Types other than 1 and 2 change nothing. Index 0 keeps a transparent background and switches
	 * to its selected icon; other indices get the rounded background.
	 */
	public void setSelectedBackground(int index){


		if (filterType == 1)
		{
			if(index == 0){
				iconLayout.setBackgroundColor(Color.parseColor("#00000000"));
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_none_live_selected));
			}
			else{
				iconLayout.setBackground(getResources().getDrawable(R.drawable.bg_corner_shape_filter_live));
			}

			textView.setTextColor(getResources().getColor(R.color.C16));
		}
		else if(filterType == 2)
		{
			if(index == 0){
				iconLayout.setBackgroundColor(Color.parseColor("#00000000"));
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_none_live_selected));
			}
			else{
				iconLayout.setBackground(getResources().getDrawable(R.drawable.bg_corner_shape_filter_live));
			}

			textView.setTextColor(getResources().getColor(R.color.C16));
		}

	}
	/**
	 * Takes a drawable resource id.
	 */
	public void setItemIcon(int resResize){
		iconView.setImageDrawable(getResources().getDrawable(resResize));
	}
	public void setItemText(String text){
		textView.setText(text);
	}
}
