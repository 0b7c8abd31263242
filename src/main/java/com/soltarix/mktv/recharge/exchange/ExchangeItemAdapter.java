/*
 * Grid adapter for the exchangeable items: it binds each UserHelmet's counts, name and level icon,
 * plus the logged-in user's avatar, and tracks a single selection. The selection is kept as a
 * photo frame id together with the chosen helmet. A new data set auto-selects its first entry.
 * Each tap moves the selection, notifies the select listener and rebinds every row, so only rows
 * with the matching frame id show the highlight stroke.
 */
package com.soltarix.mktv.recharge.exchange;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.adapter.UserHelmetAdapter;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class ExchangeItemAdapter extends SingleLayoutAdapter<UserHelmet> {

	/**
	 * Rows whose photo frame id equals this value are drawn as selected, so items that share a
	 * frame id highlight together.
	 */
	private int selectedFrameId;
	private UserHelmetAdapter.HelmetClickListener selectListener;
	private UserHelmet selectedHelmet;

	public void setOnSelectListener(UserHelmetAdapter.HelmetClickListener selectListener) {
		this.selectListener = selectListener;
	}

	public ExchangeItemAdapter(List<UserHelmet> data, int layout) {
		super(data, layout);
		// selectListener is still null at this point, so this first selection notifies nobody;
		// later setData calls do notify it.
		this.selectFirst(data);
	}

	private void selectFirst(List<UserHelmet> data) {
		if (data != null && data.size() > 0) {
			selectedHelmet = data.get(0);
			selectedFrameId = data.get(0).getPhotoFrameId();
			if (selectListener != null) {
				// The view argument is null because no row was tapped.
				selectListener.onClick(null, selectedHelmet);
			}
		}
	}

	@Override
	public void setData(List<UserHelmet> helmets) {
		this.data = helmets;
		selectFirst(helmets);
		notifyDataSetChanged();
	}

	@Override
	public void convert(CommonViewHolder holder, final UserHelmet helmet) {
		LinearLayout linear = (LinearLayout) holder.getView(R.id.llyt_coin_fragment);
		holder.setText(R.id.send_coin_nums, NumberFormatUtil.formatTrimmedCount(helmet.getToItemCount()));
		holder.setText(R.id.exchange_item_good_name, String.valueOf(helmet.getExchangeName()));

		AsyncImageView logo = (AsyncImageView) holder.getView(R.id.image_logo);
		ImageView imageView = (ImageView) holder.getView(R.id.exchange_item_img);
		// The avatar URL is stored as the view's tag, so a rebind with the same URL skips
		// reloading the image; a missing URL becomes an empty string.
		String avatar = LoginManager.getUser().getPhoto_url() == null ? "" : LoginManager.getUser().getPhoto_url();
		if(!avatar.equals(logo.getTag())){
			logo.setImageUriStr(avatar);
			logo.setTag(avatar);
		}
		setLevelIcon(imageView, helmet.getLevel());

		updateSelection(this.selectedFrameId == helmet.getPhotoFrameId(), linear);

		holder.setOnClickListener(R.id.rl_exchange_root, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedFrameId = helmet.getPhotoFrameId();
				selectedHelmet = helmet;

				if (selectListener != null) {
					selectListener.onClick(v, selectedHelmet);
				}
				notifyDataSetChanged();
			}
		});
	}

	private void updateSelection(boolean selected, LinearLayout linear) {
		if (selected) {
			linear.setBackgroundResource(R.drawable.exchange_coin_item_shape_stroke);
		} else {
			linear.setBackground(null);
		}
	}

	/**
	 * Only levels 0 to 2 get an icon. ChargePresenter assigns the level as the list position, so
	 * from the fourth item on, the view keeps whatever image it already had.
	 */
	private void setLevelIcon(ImageView imageView, int level) {
		switch (level) {
			case 0:
				imageView.setImageResource(R.drawable.user_setting_first);
				break;
			case 1:
				imageView.setImageResource(R.drawable.user_setting_second);
				break;
			case 2:
				imageView.setImageResource(R.drawable.user_setting_third);
				break;
		}
	}

	public UserHelmet getSelected() {
		return this.selectedHelmet;
	}
}
