/*
 * Fills a share card with the logged-in user's nickname, id, game name, consecutive-win count, a
 * win ratio looked up from a static table, and the result's win text. It then loads the user's
 * avatar into a circular image and hands a bitmap to the caller's callback. bindViews must run
 * before showResult, because showResult writes into the views that bindViews looks up. The card's
 * own size and its background's size are fixed in dp.
 */
package com.soltarix.mktv.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.util.ImageUtils.ImageLoader;
import com.soltarix.mktv.common.util.ImageUtils.ImageCallbacks;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.game.model.FightResultBean;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.view.BaseShareView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class WinningStreakShareView extends BaseShareView {

	private ImageView backgroundView;
	private ImageView headerView;
	private TextView  nameView;
	private TextView userIdView;
	private TextView  gameNameView;
	private TextView  tipsView;
	private TextView  consecutiveView;
	private TextView  winRatioView;

	public WinningStreakShareView(Context context) {
		super(context);
	}

	public WinningStreakShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WinningStreakShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getLayout() {
		return R.layout.game_winning_streak_share_view;
	}

	@Override
	public void bindViews(View view) {
		userIdView=(TextView) ViewUtils.findView(view,R.id.winning_streak_txt_user_id);
		backgroundView = (ImageView) ViewUtils.findView(view, R.id.image_background);
		headerView = (ImageView) ViewUtils.findView(view, R.id.winning_streak_img_header);
		nameView = (TextView) ViewUtils.findView(view, R.id.winning_streak_txt_user_name);
		gameNameView = (TextView) ViewUtils.findView(view, R.id.winning_streak_txt_game_name);
		tipsView = (TextView) ViewUtils.findView(view, R.id.winning_streak_txt_tips);
		consecutiveView = (TextView) ViewUtils.findView(view, R.id.winning_streak_txt_consecutive_num);
		winRatioView = (TextView) ViewUtils.findView(view, R.id.winning_streak_win_ratio_text);
	}

	@Override
	public void setupViews() {
		// The card is pinned to 360x640 dp, whatever its parent would otherwise allow.
		setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(360.0F), AppUtils.dpToPx(640.0F)));
	}

	/**
	 * Only the counts 3, 5, 8, 10, 15 and 20 have entries. get returns null for any other count.
	 */
	public static SparseArray<String> winRatios;
	static{
		winRatios = new SparseArray<>();
		winRatios.put(3, "70.41%");
		winRatios.put(5, "85.93%");
		winRatios.put(8, "93.22%");
		winRatios.put(10, "97.76%");
		winRatios.put(15, "98.35%");
		winRatios.put(20, "99.99%");
	}

		public void showResult(FightResultBean fightResultBean, final ImageCallbacks.ShareImageCallback callback) {
		// The background is given 375x667 dp, which is larger than the 360x640 dp card.
		backgroundView.setLayoutParams(new ConstraintLayout.LayoutParams(AppUtils.dpToPx(375.0F), AppUtils.dpToPx(667.0F)));
		MKUser user = LoginManager.getCurrentUser();
		// With no logged-in user or a null result, no view is filled, the avatar is not loaded and
		// the callback is never called.
		if (user != null && fightResultBean != null) {
			nameView.setText(user.getNick());
			// The user id is appended directly after the localized label string.
			userIdView.setText(getResources().getString(R.string.user_id_content) + user.getUid());
			// The game name is wrapped in full-width brackets.
			gameNameView.setText("【" + fightResultBean.getGameName() + "】");
			consecutiveView.setText(fightResultBean.getConsecutiveWins() + getResources().getString(R.string.game_consecutive_win));
			// The lookup needs an exact match: 5 wins gives "85.93%", but 6 wins gives null. A
			// TextView shows null as empty text.
			String winRatio = winRatios.get(fightResultBean.getConsecutiveWins());
			winRatioView.setText(winRatio);
			tipsView.setText(fightResultBean.getWinText());
			// The same default header drawable serves as both the placeholder and the error image.
			ImageLoader.load(getContext(), user.getPhoto_url(), R.drawable.circle_main_default_header, R.drawable.circle_main_default_header, headerView, new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					LogUtils.logError("WinningStreakShareView", "e=" + (e != null ? e.getMessage() : null));
					// On failure the view is reset to the default header, and the bitmap of that
					// drawable is what the callback receives.
					headerView.setImageResource(R.drawable.circle_main_default_header);
					if (callback != null) {
						callback.onBitmapReady(((BitmapDrawable) headerView.getDrawable()).getBitmap());
					}
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					// The callback gets this plain, uncropped bitmap, while the view shows a
					// circular copy made from it.
					Bitmap bitmap = DrawableUtils.drawableToBitmap(resource);
					RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
					roundedBitmapDrawable.setCircular(true);
					headerView.setImageDrawable(roundedBitmapDrawable);
					if (callback != null) {
						callback.onBitmapReady(bitmap);
					}
					return false;
				}
			});
		}
	}
}
