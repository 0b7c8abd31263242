/*
 * Builds the profile header of a user page: background photo, nickname, id, sex, levels, charm,
 * introduction, follow counts, follow button and the top three contributors. The userId
 * constructor binds the views and then loads at once; the XML constructors only bind, leaving
 * loading to setUserId or loadData. Loading asks a ProfilePresenter and a RankPresenter, both
 * built with this view as their callback, and their answers arrive in onProfileLoaded and
 * onRankLoaded. attentionStatus comes from the profile and from onFollowChanged, and it drives
 * both the button label and what a tap on the button does. The host hears about header changes
 * through RelationBtnListener and about failures through LoadDataListener.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.image.ImageLoader;
import com.soltarix.mktv.common.view.LikeNumDialog;
import com.soltarix.mktv.data.AppDataManager;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.home2.model.EventRelationBean;
import com.soltarix.mktv.live.span.SpannableTextView;
import com.soltarix.mktv.live.span.TextSlice;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.ranking.RankNavigator;
import com.soltarix.mktv.ranking.UserLevelHelper;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.rank.presenter.RankContract;
import com.soltarix.mktv.rank.presenter.RankPresenter;
import com.soltarix.mktv.usercentre.EditPersonalActivity;
import com.soltarix.mktv.usercentre.FolloweActivity;
import com.soltarix.mktv.usercentre.ImageShowActivity;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.profile.ProfileCallbacks;
import com.soltarix.mktv.usercentre.profile.ProfilePresenter;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCenterHeadView extends LinearLayout implements View.OnClickListener, RankContract.RankView,
        ProfileCallbacks.ProfileListener {
    private TextView titleView;
    private TextView nickNameView;
    private ImageView bgView;
    private ImageView sexIcon;
    private TextView userIdView;
    private SpannableTextView userLevelView;
    private SpannableTextView wealthLevelView;
    private TextView charmView;
    private TextView introView;
    private TextView followeeCountView;
    private TextView followerCountView;
    private TextView likeCountView;
    private Button relationButton;
    private ImageView editButton;
    private ImageView shareButton;
    private LinearLayout followeeLayout;
    private LinearLayout followerLayout;
    private LinearLayout likeLayout;
    /**
     * Stays -1 until a profile arrives. toggleFollow and updateFollowButton act only on 0 to 3, so
     * a tap before loading does nothing.
     */
    private int attentionStatus = -1;
    private int userId;
    private PersonalShareDialog shareHelper;
    private RankPresenter rankPresenter;
    private ImageView rankIcon1;
    private ImageView rankIcon2;
    private ImageView rankIcon3;
    /**
     * Filled once by the global layout listener in bindViews.
     */
    private int scrollDistance = -1;
    private RelationBtnListener relationListener;
    private LoadDataListener loadListener;
    private ProfilePresenter userPresenter;
    private SimpleUser user;
    private String photoUrl;
    private Context context;
    private RelativeLayout contributionLayout;
    /**
     * Height in pixels: 449dp while the contributor row shows and 399dp once it has been hidden
     * after showing. It is written into the layout height only when that row changes state.
     */
    private int expandedHeight;
    private int minHeight;//最小高度
    private LikeNumDialog likeDialog;
    private LinearLayout charmLayout;
    private View headerLayout;
    private View backLayout;

    /**
     * userId is set before initView, so bindViews already compares the real id with the logged-in
     * user when it chooses between the follow and edit buttons.
     */
    public UserCenterHeadView(Context context, int userId) {
        super(context);
        this.context = context;
        this.userId = userId;
        initView();
        loadData();
    }

    /**
     * userId stays 0 here, so bindViews compares 0 with the logged-in uid. onProfileLoaded repeats
     * that check once setUserId has supplied the real id.
     */
    public UserCenterHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public UserCenterHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    public void setRelationBtnListener(RelationBtnListener relationListener) {
        this.relationListener = relationListener;
    }

    public void setLoadDataListener(LoadDataListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Lets the host track header state: whether the follow button needs showing, whether the
     * contributor row shows, the loaded nickname, and taps on the back area. Every call is skipped
     * while the field is null.
     */
    public interface RelationBtnListener {
        void onRelationVisibility(boolean isVisible);

        void onContributionVisibility(boolean isVisible);

        void onNicknameChanged(String nickName);

        void onBackClick();
    }


    /**
     * Called on both a profile error and a rank error, so one loadData can call onLoadFailed
     * twice.
     */
    public interface LoadDataListener {
        void onLoadFailed();
    }


    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.usercenter_header_view, this);
        userPresenter = new ProfilePresenter(this);
        rankPresenter = new RankPresenter(this);
        minHeight = AppUtils.dpToPx(getContext(), 200.0F);
        if (shareHelper == null) {
            shareHelper = new PersonalShareDialog(context);
        }
        bindViews();

    }


    /**
     * Moves the header below the status bar by setting its top margin to the bar's height. It runs
     * from bindViews during construction, before the first layout pass.
     */
    private void adjustHeaderMargin() {
        int statusBarHeight = AppUtils.getStatusBarHeight(getContext());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * 关注按钮底部在屏幕上的纵坐标，布局完成前为 -1
     */
    public int getShowHeader1ScrollDistance() {
        return scrollDistance;
    }

    /**
     * 获取头布局高度
     */
    public int getViewHeight() {
        return this.expandedHeight;
    }

    private void bindViews() {
        headerLayout = ViewUtils.findView(this, R.id.layout_header2);
        backLayout = ViewUtils.findView(this, R.id.layout_back);
        bgView = ViewUtils.findView(this, R.id.iv_centre_bg);
        userLevelView = ViewUtils.findView(this, R.id.user_level_tv);
        wealthLevelView = ViewUtils.findView(this, R.id.wealth_level_tv);
        nickNameView = ViewUtils.findView(this, R.id.tv_nick_name);
        sexIcon = ViewUtils.findView(this, R.id.iv_sex_icon);
        userIdView = ViewUtils.findView(this, R.id.tv_userid);
        introView = ViewUtils.findView(this, R.id.life_station);

        followeeCountView = ViewUtils.findView(this, R.id.tv_followee_count);
        followerCountView = ViewUtils.findView(this, R.id.tv_follower_count);
        likeCountView = ViewUtils.findView(this, R.id.tv_like_count);
        charmLayout = ViewUtils.findView(this, R.id.ll_charm);
        charmView = ViewUtils.findView(this, R.id.tv_charm);
        followeeLayout = ViewUtils.findView(this, R.id.followee_layout);
        followerLayout = ViewUtils.findView(this, R.id.follower_layout);
        likeLayout = ViewUtils.findView(this, R.id.like_layout);
        relationButton = ViewUtils.findView(this, R.id.btn_relation);
        // Fires after layout and stores the screen y of the button's bottom edge; for example, a
        // top of 500 px plus a height of 100 px gives 600. It then removes itself, so later
        // layouts do not change the value.
        relationButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                relationButton.getLocationOnScreen(location);
                scrollDistance = location[1] + relationButton.getMeasuredHeight();
                // A ViewTreeObserver that is no longer alive throws when a listener is removed
                // from it, hence the check.
                if (relationButton.getViewTreeObserver().isAlive()) {
                    relationButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        shareButton = ViewUtils.findView(this, R.id.btn_share2);
        shareButton.setOnClickListener(this);
        expandedHeight = AppUtils.dpToPx(getContext(), 449.0F);
        contributionLayout = ViewUtils.findView(this, R.id.rl_follower_contribution);
        editButton = ViewUtils.findView(this, R.id.btn_edit2);
        rankIcon1 = ViewUtils.findView(this, R.id.icon1);
        rankIcon2 = ViewUtils.findView(this, R.id.icon2);
        rankIcon3 = ViewUtils.findView(this, R.id.icon3);
        relationButton.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);
        charmLayout.setOnClickListener(this);
        followeeLayout.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        bgView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // On the logged-in user's own profile the follow button is hidden and the edit button is
        // shown. INVISIBLE keeps the follow button's space. Any other profile shows follow and
        // removes edit.
        if (LoginManager.getCurrentUser().getUid() == userId) {
            relationButton.setVisibility(View.INVISIBLE);
            notifyRelationState(false);
            editButton.setVisibility(View.VISIBLE);
        } else {
            relationButton.setVisibility(View.VISIBLE);
            notifyRelationState(true);
            editButton.setVisibility(View.GONE);
        }
        adjustHeaderMargin();
    }


    /**
     * Requests the profile and the "total" contributor ranking separately; each answer arrives in
     * its own callback.
     */
    public void loadData() {
        userPresenter.loadProfile(userId);
        loadTopRank();
    }

    /**
     * Reloads only the profile, leaving the contributor icons as they are.
     */
    public void reloadUser() {
        userPresenter.loadProfile(userId);
    }

    public void setUserId(int userId) {
        this.userId = userId;
        loadData();
    }

    @Override
    public void onProfileLoaded(SimpleUser user) {
        // A null user is ignored, so earlier values stay on screen.
        if (user != null) {
            this.user = user;
            // A default photo loads an empty URL into the background, but photoUrl still keeps the
            // real URL that the background tap opens.
            ImageLoader.loadImage(getContext(), user.isDefaultPhotoUrl() ? "" : user.getPhoto_url(), bgView);
            photoUrl = user.getPhoto_url();
            nickNameView.setText(user.getNick());
            setFixedHeaderNickName(user.getNick());
            updateSexIcon(user.getSex());
            userIdView.setText("ID：" + user.getUid());
            if (!TextUtils.isEmpty(user.getIntroduction())) {
                introView.setText(user.getIntroduction());
            } else {
                introView.setText("这家伙很懒，什么也没留下");
            }
            followeeCountView.setText(NumberFormatUtil.formatTenThousandW(user.getInitiative_count()));
            followerCountView.setText(NumberFormatUtil.formatTenThousandW(user.getPassive_count()));
            likeCountView.setText(NumberFormatUtil.formatTenThousandW(user.getInitialLikeNum()));
            attentionStatus = user.getAttetion_status();
            // The contributor row shows only when the user has roles and AppDataManager reports
            // them as matching selected ids.
            if (user.getRoles() != null && AppDataManager.getInstance().hasSelectedAdIds(user.getRoles())) {
                // Height and listener change only on a transition: hidden to shown sets 449dp, and
                // shown to hidden sets 399dp. Repeat loads in the same state leave them alone.
                // Writing getLayoutParams().height needs the view to already have params from a
                // parent.
                boolean isGone = contributionLayout.getVisibility() == GONE;
                contributionLayout.setVisibility(VISIBLE);

                if (isGone) {
                    expandedHeight = AppUtils.dpToPx(getContext(), 449.0F);
                    getLayoutParams().height = expandedHeight;
                    if (relationListener != null) {
                        relationListener.onContributionVisibility(true);
                    }
                }

            } else {
                boolean isVisble = contributionLayout.getVisibility() == VISIBLE;
                contributionLayout.setVisibility(GONE);
                if (isVisble) {
                    expandedHeight = AppUtils.dpToPx(getContext(), 399.0F);
                    getLayoutParams().height = expandedHeight;
                    if (relationListener != null) {
                        relationListener.onContributionVisibility(false);
                    }
                }
            }

            // Repeats the own-profile check with the current userId, because an XML-built view had
            // userId 0 when bindViews ran.
            if (LoginManager.getCurrentUser().getUid() == userId) {
                relationButton.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.VISIBLE);
                notifyRelationState(false);
            } else {
                // updateFollowButton sets the label and also tells the listener whether the button
                // needs showing.
                updateFollowButton();
                relationButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
            }
            setLevel(user.getLevel());
        }
    }

    /**
     * Both level views start hidden, so a null level or a flag other than "1" leaves them hidden.
     * clearSlices keeps repeated loads from stacking icons. Charm is updated only when level is
     * non-null.
     */
    private void setLevel(Level level) {
        userLevelView.setVisibility(GONE);
        wealthLevelView.setVisibility(GONE);
        if (level != null) {
            if ("1".equals(level.getLv_tag())) {
                userLevelView.setVisibility(VISIBLE);
                userLevelView.clearSlices();
                TextSlice slice1 = new TextSlice.Builder("userLevelIcon")
                        .setImageBitmap(UserLevelHelper.getInstance().getLevelIcon(level, false))
                        .build();
                userLevelView.addSlice(slice1);
                userLevelView.buildText();
            }
            if ("1".equals(level.getWealth_has_lv_tag())) {
                wealthLevelView.setVisibility(VISIBLE);
                wealthLevelView.clearSlices();
                TextSlice slice2 = new TextSlice.Builder("wealthLevelIcon")
                        .setImageBitmap(UserLevelHelper.getInstance().getLevelIcon(level, true))
                        .build();
                wealthLevelView.addSlice(slice2);
                wealthLevelView.buildText();
            }
            setCharmValue(level.getCharm_value());
        }
    }

    public void setCharmValue(String value) {
        RankNavigator.getInstance().showCharmValue(charmView, value);
    }

    /*
    获取头衔textview的宽度
      */
    private int getTitleMeasureWidth() {
        int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        titleView.measure(specSize, specSize);
        return titleView.getMeasuredWidth();
    }

    /*
       获取UserCenterHead的宽度
     */
    private int getViewMeasureHeight() {
        int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.measure(specSize, specSize);
        return this.getMeasuredWidth();
    }


    @Override
    public void onFollowChanged(int attention_action, int attention_status) {
        // Two bus events share key 52. One carries the status as a string; the other carries an
        // EventRelationBean with userId and the status.
        attentionStatus = attention_status;
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(52, attentionStatus + ""));
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(52, new EventRelationBean(userId, attentionStatus)));
        updateFollowButton();
        if (user != null) {
            int passive_count = user.getPassive_count();
            // Action 0 lowers the cached follower count by one and action 1 raises it; for
            // example, 10 becomes 11 after action 1. Any other action keeps the number but still
            // rewrites the text. The result is stored back into user, so the next change starts
            // from it.
            if (attention_action == 0) {
                passive_count--;
            } else if (attention_action == 1) {
                passive_count++;
            }
            user.setPassive_count(passive_count);
            followerCountView.setText(NumberFormatUtil.formatTenThousandW(passive_count));
        }
    }

    @Override
    public void onProfileError(int errCode, String errMsg) {
        // Unlike onRankFailed, this shows no toast; only the listener is told.
        if (loadListener != null) {
            loadListener.onLoadFailed();
        }
    }


    /**
     * A value other than 0, 1 or 2 leaves the icon as it was.
     */
    private void updateSexIcon(int sex) {
        if (sex == 1) {
            sexIcon.setVisibility(VISIBLE);
            sexIcon.setImageResource(R.drawable.icon_sex_male);
        } else if (sex == 2) {
            sexIcon.setVisibility(VISIBLE);
            sexIcon.setImageResource(R.drawable.icon_sex_female);
        } else if (sex == 0) {
            sexIcon.setVisibility(GONE);
        }
    }

    public void toggleFollow() {
        // Statuses 0 and 2 follow, and 1 and 3 unfollow. The server's answer returns through
        // onFollowChanged, which updates the label and count. Any other status, including -1
        // before loading, does nothing.
        switch (attentionStatus) {
            case 0:
            case 2:
                EventTracker.trackEvent("homepage_click_follow");
                userPresenter.followUser(userId);
                break;
            case 1:
            case 3:
                EventTracker.trackEvent("homepage_cancel_follow");
                userPresenter.unfollowUser(userId);
                break;
            default:
                break;
        }
    }

    public void updateFollowButton() {
        // 0 and 2 show the follow label and report that the button needs showing. 3 shows the
        // mutual-follow label and 1 the followed label, and both report false. Other values leave
        // the label unchanged.
        switch (attentionStatus) {
            case 0:
            case 2:
                relationButton.setText("+关注");
                notifyRelationState(true);
                break;
            case 3:
                relationButton.setText("互相关注");
                notifyRelationState(false);
                break;
            case 1:
                relationButton.setText("已关注");
                notifyRelationState(false);
                break;
            default:
                break;
        }
    }

    private void notifyRelationState(boolean isVisible) {
        if (relationListener != null) {
            relationListener.onRelationVisibility(isVisible);
        }

    }

    private void setFixedHeaderNickName(String nickname) {
        if (relationListener != null) {
            relationListener.onNicknameChanged(nickname);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_centre_bg:
            case R.id.civ_user_icon:
                // A null or empty photoUrl, as before the profile loads, makes this tap do
                // nothing.
                if (!TextUtils.isEmpty(photoUrl)) {
                    v.getContext().startActivity(ImageShowActivity.createIntent(v.getContext(), photoUrl, true));
                }
                break;
            case R.id.layout_back:
                if (relationListener != null) {
                    relationListener.onBackClick();
                }
                break;
            case R.id.btn_share2:
                EventTracker.trackEvent("homepage_click_share");
                // Share needs a loaded user; before onProfileLoaded the tap only records the
                // analytics event.
                if (shareHelper != null && user != null) {
                    shareHelper.loadData(user);
                }
                break;
            case R.id.btn_edit2:
                EventTracker.trackEvent("homepage_edit_information");
                v.getContext().startActivity(EditPersonalActivity.createIntent(v.getContext()));
                break;
            case R.id.btn_relation:
                toggleFollow();
                break;
            case R.id.ll_charm:
                if (user != null) {
                    EventTracker.trackEvent("homepage_charm_click");
                    RankNavigator.getInstance().openRank(getContext(), String.valueOf(user.getUid()), 1, 2);
                }
                break;
            case R.id.follower_layout:
                // Follower and followee lists open the same activity, with 1 and 2 respectively
                // plus this userId.
                v.getContext().startActivity(FolloweActivity.createIntent(v.getContext(), 1, Integer.valueOf(userId)));
                break;
            case R.id.followee_layout:
                v.getContext().startActivity(FolloweActivity.createIntent(v.getContext(), 2, Integer.valueOf(userId)));
                break;
            case R.id.like_layout:
                EventTracker.trackEvent("homepage_like_number");
                if (user != null) {
                    // A new dialog is built on every tap and kept in likeDialog, so release can
                    // dismiss the latest one.
                    likeDialog = new LikeNumDialog(getContext());
                    likeDialog.showLikeCount(user.getInitialLikeNum(), user.getNick());
                }
                break;
            case R.id.rl_follower_contribution:
                EventTracker.trackEvent("homepage_fans_devote");
                if (user != null) {
                    RankNavigator.getInstance().openRank(getContext(), String.valueOf(user.getUid()), 2, 4);
                }
            default:
                break;
        }
    }

    @Override
    public void onRankLoaded(List<RankItemBean> rankItems) {
        setTopThreeFollower(rankItems);

    }

    @Override
    public void onRankFailed(int errCode, String errMsg) {
        ToastUtils.showMessage(errMsg);
        if (loadListener != null) {
            loadListener.onLoadFailed();

        }
    }


    @Override
    public void onReplayTotal(int totalCount) {

    }

    @Override
    public void onReplaysLoaded(ReplayModel replayModel, boolean hasMore) {

    }


    private void loadTopRank() {
        // Asks for this userId's "total" ranking with arguments 3 and 0. The answer arrives in
        // onRankLoaded or onRankFailed.
        rankPresenter.loadRank(userId, "total", 3, 0);
    }

    private void setTopThreeFollower(List<RankItemBean> rankItems) {
        // All three icons are reset to the empty placeholder first. A null or empty list shows
        // only the third icon with that placeholder. Otherwise all three show, each item loads an
        // avatar into its slot, and slots without an item keep the placeholder; for example, two
        // items fill icons 1 and 2 while icon 3 stays empty.
        rankIcon1.setImageResource(R.drawable.contri_empty);
        rankIcon2.setImageResource(R.drawable.contri_empty);
        rankIcon3.setImageResource(R.drawable.contri_empty);
        if (rankItems == null || rankItems.size() == 0) {
            rankIcon1.setVisibility(GONE);
            rankIcon2.setVisibility(GONE);
            rankIcon3.setVisibility(VISIBLE);
        } else {
            rankIcon1.setVisibility(VISIBLE);
            rankIcon2.setVisibility(VISIBLE);
            rankIcon3.setVisibility(VISIBLE);
            for (int i = 0; i < rankItems.size(); i++) {
                RankItemBean item = rankItems.get(i);
                loadTopFollower(i, item);
            }
        }
    }

    private void loadTopFollower(int index, RankItemBean item) {
        // Indexes above 2 match no case, so items past the third are not shown.
        switch (index) {
            case 0:
                ImageLoader.loadWithPlaceholder(getContext(), R.drawable.default_header, item.getPhotoUrl(), rankIcon1);
                break;
            case 1:
                ImageLoader.loadWithPlaceholder(getContext(), R.drawable.default_header, item.getPhotoUrl(), rankIcon2);

                break;
            case 2:
                ImageLoader.loadWithPlaceholder(getContext(), R.drawable.default_header, item.getPhotoUrl(), rankIcon3);

                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Attach and detach only write debug logs; they neither load nor release anything.
        super.onDetachedFromWindow();
        LogUtils.logDebug("jdoe", "onDetachedFromWindow");
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.logDebug("jdoe", "onAttachedToWindow");
    }

    /**
     * Dismisses the most recent like dialog and detaches both presenters.
     */
    public void release() {
        if (likeDialog != null) {
            likeDialog.dismiss();
        }
        if (rankPresenter != null) {
            rankPresenter.detach();
        }
        if (userPresenter != null) {
            userPresenter.detach();
        }
    }
}
