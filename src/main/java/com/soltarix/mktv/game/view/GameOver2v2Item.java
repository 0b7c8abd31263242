/*
 * Builds one player's row in a 2v2 game-over result list: rank, avatar, level, nickname with
 * gender icon, rank badge, bonus coins, and either the score or a left marker. bindData picks one
 * layout for the logged-in user and another for other players, fills it from the GamingUser, and
 * wires the avatar and add-friend clicks. The avatar opens the other player's profile. Add-friend
 * posts a friend request, reports the game id given by setGameId, and hides the button once the
 * server answers. showInviteHint and showHasLeftHint anchor a ToastTip on the avatar, so they need
 * a completed bindData.
 */
package com.soltarix.mktv.game.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.JsonCallback;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.util.DrawableUtils;
import com.soltarix.mktv.common.util.FontSizeStrikeTagHandler;
import com.soltarix.mktv.common.util.HtmlUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.game.model.GameRank;
import com.soltarix.mktv.game.model.GamingUser;
import com.soltarix.mktv.gameop.GameOpReporter;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.usercentre.OthersActivity;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.MessageFormat;

public class GameOver2v2Item extends ConstraintLayout implements View.OnClickListener {
    private GamingUser gamingUser;
    /**
     * The context passed to bindData; the friend-request callback checks it for a live activity
     * before it touches views.
     */
    private Context activityContext;
    /**
     * Defaults to 0 until setGameId is called; sent with the add-friend operation report.
     */
    private int gameId;
    private ImageView avatarView;
    /**
     * The logged-in user captured at bind time. Its uid chooses the layout and blocks opening
     * one's own profile.
     */
    private MKUser currentUser;
    private ImageView addFriendView;

    public GameOver2v2Item(Context context, GamingUser gamingUser, int rank, int hasLeft) {
        super(context);
        bindData(context, gamingUser, rank, hasLeft);
    }

    /**
     * A null player or no logged-in user leaves the row empty, and avatarView stays null, so the
     * hint methods do nothing.
     */
    public void bindData(final Context context, GamingUser gamingUser, int rank, int hasLeft) {
        this.activityContext = context;
        this.gamingUser = gamingUser;
        currentUser = LoginManager.getCurrentUser();
        if (this.gamingUser == null || currentUser == null) {
            return;
        }
        View inflate;
        // my
        if (this.gamingUser.getUid() == currentUser.getUid()) {
            // Inflated with attachToRoot true, so inflate is this layout itself and the lookups
            // below search this view's children.
            inflate = LayoutInflater.from(context).inflate(R.layout.item_game_over_my_layout, this, true);
        } else {
            // other
            inflate = LayoutInflater.from(context).inflate(R.layout.item_game_over_other_layout, this, true);
        }

        View rankBgView = ViewUtils.findView(inflate, R.id.game_over_item_rank_bg);
        TextView rankTextView = (TextView) ViewUtils.findView(inflate, R.id.game_over_item_rank_tv);
        avatarView = (ImageView) ViewUtils.findView(inflate, R.id.game_over_item_avatar_iv);
        ImageView championView = (ImageView) ViewUtils.findView(inflate, R.id.game_over_item_champion_iv);
        TextView levelTextView = (TextView) ViewUtils.findView(inflate, R.id.game_over_item_level_tv);
        TextView nickTextView = (TextView) ViewUtils.findView(inflate, R.id.game_over_item_nick_tv);
        ImageView iconView = (ImageView) ViewUtils.findView(inflate, R.id.game_over_item_dan_iv);
        TextView grade = (TextView) ViewUtils.findView(inflate, R.id.game_over_item_dan_tv);
        TextView bonusTextView = (TextView) ViewUtils.findView(inflate, R.id.game_over_item_bonus_tv);
        TextView score = (TextView) ViewUtils.findView(inflate, R.id.game_over_item_status_or_score_tv);
        addFriendView = (ImageView) ViewUtils.findView(inflate, R.id.game_over_item_add_friend_iv);

        addFriendView.setImageDrawable(DrawableUtils.createPressableDrawable(context, R.drawable.game_over_item_add_friend_ic));

        // 绑定事件
        avatarView.setOnClickListener(this);
        addFriendView.setOnClickListener(this);

        // Values 1 and 2 share the game_over_item_our background and 3 uses game_over_item_other.
        // Any other value keeps the layout's default.
        switch (this.gamingUser.getIs_self()) {
            case 1:
            case 2:
                rankBgView.setBackgroundResource(R.drawable.game_over_item_our);
                break;
            case 3:
                rankBgView.setBackgroundResource(R.drawable.game_over_item_other);
                break;
            default:
                break;
        }
        // Only first place shows the champion icon.
        if (rank == 1) {
            championView.setVisibility(View.VISIBLE);
        }
        rankTextView.setText(String.valueOf(rank));

        GameRank gameRank = this.gamingUser.getRank();

        if (gameRank != null) {
            int iconId;
            // Badge resource names follow game_rank_<rank>_<star>, e.g. rank 5 with 2 stars looks
            // up game_rank_5_2. Rank 0 uses the rank 1 zero-star badge, and rank 21 always uses
            // star 0.
            if (gameRank.getRank() == 0) {
                iconId = getResources().getIdentifier("game_rank_" + 1 + "_0", "drawable", context.getPackageName());
            } else if (gameRank.getRank() == 21) {
                iconId = getResources().getIdentifier("game_rank_" + 21 + "_0", "drawable", context.getPackageName());
            } else {
                iconId = getResources().getIdentifier("game_rank_" + gameRank.getRank() + "_" + gameRank.getStar(),
                        "drawable", context.getPackageName());
            }
            // getIdentifier returns 0 when no drawable has that name; the layout's icon is then
            // left as is.
            if (iconId > 0) {
                iconView.setImageResource(iconId);
            }
            grade.setText(gameRank.getRank_name());
        }

        ImageUtils.load(context, this.gamingUser.getPhoto_url(),
                R.drawable.circle_main_default_header,
                R.drawable.circle_main_default_header,
                avatarView, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide apply its normal failure handling to the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // The loaded image is wrapped with a pressed-state tint and set by hand.
                        // Returning true stops Glide from setting the untinted drawable over it.
                        avatarView.setImageDrawable(DrawableUtils.tintPressedState(context, resource));
                        return true;
                    }
                });

        levelTextView.setText(MessageFormat.format("Lv.{0}", this.gamingUser.getLevel()));
        nickTextView.setText(this.gamingUser.getNick());
        // The bonus is shown as a plain concatenated string, e.g. 30 → 金币 + 30.
        String bonusFormatStr = "金币 + " + this.gamingUser.getAdd_bonus();
        bonusTextView.setText(bonusFormatStr);

        // Sex 1 and 2 get the male and female icons; for other values no gender icon is set here.
        if (this.gamingUser.getSex() == 1) {
            nickTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_gender_male, 0, 0, 0);
        } else if (this.gamingUser.getSex() == 2) {
            nickTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_gender_female, 0, 0, 0);
        }

        // An opponent who left (hasLeft > 0) gets the 离开 label in place of the score. The empty
        // second font tag keeps the markup in the same shape as the score branch.
        if (hasLeft > 0 && gamingUser.getIs_self() == GamingUser.SYMBOL_OPPONENT) {
            score.setText(HtmlUtils.fromHtml("<font color='#FFF147' size='24'>" + "离开" + "</font>" + "<font color='#FFF147' size='12'></font>", new FontSizeStrikeTagHandler()));
        } else {
            score.setText(HtmlUtils.fromHtml("<font color='#FFF147' size='24'>" + this.gamingUser.getScore() + "</font>" + "<font color='#FFF147' size='12'>分</font>", new FontSizeStrikeTagHandler()));
        }
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void showInviteHint(Context context) {
        showTip(context, R.drawable.game_over_invite_another_game);
    }

    public void showHasLeftHint(Context context) {
        showTip(context, R.drawable.game_over_has_left);
    }

    /**
     * Skipped when bindData returned early, because no avatar exists to anchor the tip.
     */
    private void showTip(Context activity, @DrawableRes int res) {
        if (avatarView == null) {
            return;
        }
        ToastTip inviteTip = new ToastTip(activity, res);
        inviteTip.show(avatarView, 1, 0, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_over_item_avatar_iv:
                openProfile();
                break;

            case R.id.game_over_item_add_friend_iv:
                sendFriendRequest();
                break;

            default:
                break;
        }
    }

    private void openProfile() {
        // Opens a profile only for a player other than the logged-in user.
        if ((null != gamingUser) && ((null != currentUser) && (gamingUser.getUid() != currentUser.getUid()))) {
            OthersActivity.start(getContext(), gamingUser.getUid());
        }
    }

    private void sendFriendRequest() {
        if (null == gamingUser) {
            return;
        }
        // The tracking event and the operation report go out before the request, whatever its
        // result.
        EventTracker.trackEvent("2v2_game1_ResultADD");
        GameOpReporter.reportGameOp(gameId, 12);
        new ApiClient.RequestBuilder()
                .addParam("f_uid", gamingUser.getUid())
                .setUrl(ApiUrls.userFriendsAdd)
                .build().post(new JsonCallback<ResultData<Object>>() {
            @Override
            public void onSuccess(ResultData<Object> response, String requestId, int succeededCount) {
                // Drops the result if the activity from bindData is gone, so no toast or view
                // change happens after it closes.
                if (!AppUtils.isActivityAlive(activityContext)) {
                    return;
                }
                // The button is hidden on any server answer, whether or not the code is 0. On a
                // transport failure it stays visible.
                if (addFriendView != null) {
                    addFriendView.setVisibility(View.GONE);
                }
                // Code 0 means the request was sent; other codes show the server message when it
                // has one.
                if (response.getCode() == 0) {
                    ToastUtils.showMessage("已发送好友请求，等待好友验证");
                } else {
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils.showMessage(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showMessage(errMsg);
                }
            }
        });
    }
}
