/*
 * Profile header for one user. The constructor inflates the layout, creates a relation presenter
 * and a rank presenter that report back to this view, then starts loading the user's relationship
 * data and top three contributors. Presenter callbacks fill in the avatar, blurred background,
 * name, gender icon, counts and contributor icons. The shared relation field decides both the
 * follow button's look and what a tap on it does. Failures are passed to an optional
 * LoadDataListener. Only the (Context, String) constructor sets userId.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.ImageOptions;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.util.BitmapBlurrer;
import com.soltarix.mktv.common.util.BitmapScaler;
import com.soltarix.mktv.common.util.ViewFinder;
import com.soltarix.mktv.config.UserRoles;
import com.soltarix.mktv.login.account.AccountManager;
import com.soltarix.mktv.play.model.User;
import com.soltarix.mktv.play.model.Video;
import com.soltarix.mktv.rank.UserRankListActivity;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.rank.presenter.RankPresenter;
import com.soltarix.mktv.rank.presenter.RankView;
import com.soltarix.mktv.usercentre.FolloweActivity;
import com.soltarix.mktv.usercentre.presenter.LoadMoreController;
import com.soltarix.mktv.usercentre.presenter.RelationPresenter;
import com.soltarix.mktv.utils.DensityUtil;
import com.soltarix.mktv.utils.LogUtil;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class UserCentreHeadView extends LinearLayout implements View.OnClickListener, RankView.RankItemsListener, LoadMoreController.RelationView {

    private LinearLayout informationLayout;
    private AsyncImageView avatarView;
    private ImageView backgroundView;
    private AsyncImageView topIcon1;
    private AsyncImageView topIcon2;
    private AsyncImageView topIcon3;
    private TextView nickNameView;
    private TextView userIdView;
    private TextView lifeStationView;
    private TextView followeeCountView;
    private TextView followerCountView;
    private LinearLayout followeeLayout;
    private LinearLayout followerLayout;
    private ImageView sexIcon;
    private Button relationButton;
    private RelativeLayout contributionLayout;

    private RelationPresenter relationPresenter;
    private RankPresenter rankPresenter;

    /**
     * -1 until a user or relation result arrives; it matches no case, so the button keeps its
     * layout look and taps do nothing. Values 0 and 1 show "关注" and follow on tap, 2 shows "已关注",
     * and 3 shows "互相关注"; both 2 and 3 unfollow on tap.
     */
    private int relation = -1;
    private String userId;
    /**
     * Optional; every call site checks for null first.
     */
    private LoadDataListener loadDataListener;
    private Context context;

    public UserCentreHeadView(Context context, String userId) {
        super(context);
        this.context = context;
        this.userId = userId;
        initViews();
    }

    /**
     * userId stays null on this path, so the own-page check compares against null and the requests
     * go out with a null id.
     */
    public UserCentreHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    public UserCentreHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    /**
     * Inflation must come before bindViews so the ids resolve, and the presenters must exist
     * before refresh. Because refresh runs inside the constructor, a listener set later with
     * setLoadDataListener only hears failures reported after it is set.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.usercenter_header_view, this);
        relationPresenter = new RelationPresenter(this);
        rankPresenter = new RankPresenter(this);
        bindViews();
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void bindViews() {
        informationLayout = ViewFinder.find(this, R.id.ll_information_view);
        avatarView = ViewFinder.find(this, R.id.civ_user_icon);
        backgroundView = ViewFinder.find(this, R.id.iv_centre_bg);
        nickNameView = ViewFinder.find(this, R.id.tv_nick_name);
        sexIcon = ViewFinder.find(this, R.id.iv_sex_icon);
        userIdView = ViewFinder.find(this, R.id.tv_userid);
        lifeStationView = ViewFinder.find(this, R.id.life_station);
        followeeCountView = ViewFinder.find(this, R.id.tv_followee_count);
        followerCountView = ViewFinder.find(this, R.id.tv_follower_count);
        followeeLayout = ViewFinder.find(this, R.id.followee_layout);
        followerLayout = ViewFinder.find(this, R.id.follower_layout);
        relationButton = ViewFinder.find(this, R.id.btn_relation);
        contributionLayout = ViewFinder.find(this, R.id.rl_follower_contribution);
        topIcon1 = ViewFinder.find(this, R.id.icon1);
        topIcon2 = ViewFinder.find(this, R.id.icon2);
        topIcon3 = ViewFinder.find(this, R.id.icon3);

        relationButton.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);
        followeeLayout.setOnClickListener(this);
        followerLayout.setOnClickListener(this);

        // 自己的主页不显示关注按钮
        if (AccountManager.getInstance().getObjectId().equals(userId))
            relationButton.setVisibility(INVISIBLE);
        else
            relationButton.setVisibility(VISIBLE);
    }

    /**
     * Can be called again to reissue both requests; the results arrive through the callbacks
     * below.
     */
    public void refresh() {
        relationPresenter.loadRelation(userId);
        loadTopThreeFollowers();
    }

    @Override
    public void onVideosLoaded(List<Video> videos) {
    }

    @Override
    public void onUserLoaded(User user) {
        // The tag holds the last URI that was set, so loading the same user again skips another
        // setImageURI call on the avatar.
        if (user.getAvatar() != null && !user.getAvatar().equals(avatarView.getTag())) {
            avatarView.setImageURI(user.getAvatar());
            avatarView.setTag(user.getAvatar());
        }

        // The background reuses the avatar URI and blurs it; failures, and exceptions thrown while
        // scaling or blurring, fall back to default_cover_bg.
        ImageLoader.getInstance().displayImage(user.getAvatar(), backgroundView, ImageOptions.defaultOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtil.log("renhong", "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                backgroundView.setImageResource(R.drawable.default_cover_bg);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    try {
                        float aspectRatio = (float) loadedImage.getWidth() / (float) loadedImage.getHeight();
                        // Images wider than 400 px are first scaled to 200 dp wide (400 dp if 800
                        // px or wider), keeping the aspect ratio. For example, a 1000×500 image
                        // has ratio 2.0; at a density of 2, 400 dp is 800 px, so it is scaled to
                        // 800×400 before the radius-20 blur. Narrower images are blurred at their
                        // own size.
                        if (loadedImage.getWidth() > 400) {
                            int width = DensityUtil.dpToPx(context, 200);
                            if (loadedImage.getWidth() >= 800)
                                width = DensityUtil.dpToPx(context, 400);
                            Bitmap blurImage = BitmapScaler.scale(loadedImage, width, (int) (width / aspectRatio));
                            blurImage = BitmapBlurrer.blur(context, blurImage, 20);
                            backgroundView.setImageBitmap(blurImage);
                        } else {
                            Bitmap blurImage = BitmapBlurrer.blur(context, loadedImage, 20);
                            backgroundView.setImageBitmap(blurImage);
                        }
                    } catch (Exception e) {
                        backgroundView.setImageResource(R.drawable.default_cover_bg);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                LogUtil.log("renhong", "onLoadingCancelled");
            }
        });

        nickNameView.setText(user.getNickname());
        updateSexIcon(user.getGender());
        userIdView.setText("ID：" + user.getUid());
        // An empty life station leaves the existing text unchanged.
        if (!TextUtils.isEmpty(user.getLifeStation()))
            lifeStationView.setText(user.getLifeStation());
        followeeCountView.setText(String.valueOf(user.getFolloweeNumber()));
        followerCountView.setText(String.valueOf(user.getFollowerNumber()));

        // Stored before updateRelationButton reads it, and later read again by onRelationClicked.
        relation = user.getRelation();

        // The contribution row appears only when the roles list exists and contains CONTRIBUTOR.
        if (user.getRoles() != null && user.getRoles().contains(UserRoles.RoleConstants.CONTRIBUTOR))
            contributionLayout.setVisibility(VISIBLE);
        else
            contributionLayout.setVisibility(GONE);

        updateRelationButton();
    }

    /**
     * Runs the same load, scale and blur steps as the background in onUserLoaded, but for any URL
     * the caller chooses.
     */
    public void setImageBlur(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, backgroundView, ImageOptions.defaultOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtil.log("renhong", "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                backgroundView.setImageResource(R.drawable.default_cover_bg);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    try {
                        float aspectRatio = (float) loadedImage.getWidth() / (float) loadedImage.getHeight();
                        if (loadedImage.getWidth() > 400) {
                            int width = DensityUtil.dpToPx(context, 200);
                            if (loadedImage.getWidth() >= 800)
                                width = DensityUtil.dpToPx(context, 400);
                            Bitmap blurImage = BitmapScaler.scale(loadedImage, width, (int) (width / aspectRatio));
                            blurImage = BitmapBlurrer.blur(context, blurImage, 20);
                            backgroundView.setImageBitmap(blurImage);
                        } else {
                            Bitmap blurImage = BitmapBlurrer.blur(context, loadedImage, 20);
                            backgroundView.setImageBitmap(blurImage);
                        }
                    } catch (Exception e) {
                        backgroundView.setImageResource(R.drawable.default_cover_bg);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                LogUtil.log("renhong", "onLoadingCancelled");
            }
        });
    }

    /**
     * Reads the follower count back from the text view, so the text must be a plain integer, as
     * onUserLoaded writes it; otherwise parseInt throws. For example, "12" with type 1 becomes 13,
     * and with type 0 it becomes 11; any other type only updates the button.
     */
    @Override
    public void onRelationResult(int type, int relation) {
        this.relation = relation;
        updateRelationButton();
        int count = Integer.parseInt(followerCountView.getText().toString());
        // 0: 取消关注, 1: 关注
        if (type == 0)
            followerCountView.setText(String.valueOf(--count));
        else if (type == 1)
            followerCountView.setText(String.valueOf(++count));
    }

    /**
     * Both arguments are ignored; the only reaction is to notify the listener.
     */
    @Override
    public void onError(int newRelation, String errorMsg) {
        if (loadDataListener != null)
            loadDataListener.onLoadData();
    }

    /**
     * A gender of 1 shows the male icon, 2 shows the female icon and 0 hides it; any other value
     * leaves the icon as it was.
     */
    private void updateSexIcon(int gender) {
        if (gender == 1) {
            sexIcon.setVisibility(VISIBLE);
            sexIcon.setImageResource(R.drawable.profile_male_white);
        } else if (gender == 2) {
            sexIcon.setVisibility(VISIBLE);
            sexIcon.setImageResource(R.drawable.profile_female_white);
        } else if (gender == 0)
            sexIcon.setVisibility(GONE);
    }

    /**
     * With relation still -1, or any code outside 0–3, a tap sends no request.
     */
    private void onRelationClicked() {
        switch (relation) {
            case 0:
            case 1:
                relationPresenter.follow(userId);
                break;
            case 2:
            case 3:
                relationPresenter.unfollow(userId);
                break;
        }
    }

    /**
     * Codes outside 0–3 leave the button's text and colours unchanged.
     */
    public void updateRelationButton() {
        switch (relation) {
            case 0:
            case 1:
                relationButton.setText("关注");
                relationButton.setBackgroundResource(R.drawable.bg_corner_shape_stroke_y1);
                relationButton.setTextColor(getContext().getResources().getColor(R.color.Y1));
                break;
            case 2:
                relationButton.setText("已关注");
                relationButton.setBackgroundResource(R.drawable.btn_corner_shape_w1);
                relationButton.setTextColor(getContext().getResources().getColor(R.color.W1));
                break;
            case 3:
                relationButton.setText("互相关注");
                relationButton.setBackgroundResource(R.drawable.btn_corner_shape_w1);
                relationButton.setTextColor(getContext().getResources().getColor(R.color.W1));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.followee_layout:
                // The followee list opens FolloweActivity with 2 and the follower list with 1,
                // each passing this profile's userId.
                v.getContext().startActivity(FolloweActivity.newIntent(v.getContext(), 2, userId));
                break;
            case R.id.follower_layout:
                v.getContext().startActivity(FolloweActivity.newIntent(v.getContext(), 1, userId));
                break;
            case R.id.btn_relation:
                onRelationClicked();
                break;
            case R.id.rl_follower_contribution:
                Analytics.logEvent("homepage_fans_devote");
                v.getContext().startActivity(UserRankListActivity.newIntent(v.getContext(), userId, 1));
                break;
        }
    }

    @Override
    public void onRankLoaded(List<RankItemBean> rankItems) {
        // The list comes from the rank request issued in loadTopThreeFollowers.
        setTopThreeFollower(rankItems);
    }

    /**
     * Shows the server message as a toast before notifying the listener.
     */
    @Override
    public void onRequestFailed(int responseCode, String message) {
        ToastUtil.show(message);
        if (loadDataListener != null)
            loadDataListener.onLoadData();
    }

    private void loadTopThreeFollowers() {
        rankPresenter.loadRankList("user", "total", userId, 3, 0);
    }


    /**
     * All three icons are reset to the empty image first, so a shorter list than last time leaves
     * no old avatars behind. For example, with two items, icon1 and icon2 get avatars and icon3
     * stays empty; items past index 2 are ignored by setTopThreeIcon.
     */
    private void setTopThreeFollower(List<RankItemBean> rankItems) {
        topIcon1.setActualImageResource(R.drawable.contri_empty);
        topIcon2.setActualImageResource(R.drawable.contri_empty);
        topIcon3.setActualImageResource(R.drawable.contri_empty);
        if (rankItems == null || rankItems.size() == 0)
            return;
        for (int i = 0; i < rankItems.size(); i++) {
            setTopThreeIcon(i, rankItems.get(i));
        }
    }

    private void setTopThreeIcon(int position, RankItemBean item) {
        switch (position) {
            case 0:
                topIcon1.setImageUriStr(item.getAvatar());
                break;
            case 1:
                topIcon2.setImageUriStr(item.getAvatar());
                break;
            case 2:
                topIcon3.setImageUriStr(item.getAvatar());
                break;
        }
    }

    /**
     * Both attach overrides only log and hold no other logic.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.log("renhong", "onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.log("renhong", "onAttachedToWindow");
    }

    /**
     * Called by onError and onRequestFailed so the host can react when a load fails.
     */
    public interface LoadDataListener {
        void onLoadData();
    }

}
