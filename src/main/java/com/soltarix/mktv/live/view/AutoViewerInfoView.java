/*
 * Shows one user's avatar, nickname and sex icon and offers a follow button. setUserId stores the
 * id and asks the ViewerPresenter, which every constructor creates, to load that user. The
 * presenter answers through the ViewerContract callbacks: showUserInfo fills the views, showError
 * shows a toast and showAttentionStatus reports a follow. Tapping follow sends the request and
 * asks the host to hide the view at once. Tapping the empty area only hides it, and the follow
 * result arrives later as a toast and an event bus post.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.ImageUtils;
import com.soltarix.mktv.live.presenter.ViewerContract;
import com.soltarix.mktv.live.presenter.ViewerPresenter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class AutoViewerInfoView extends LinearLayout implements View.OnClickListener, ViewerContract.ViewerView {

    private ImageView userIcon;
    private TextView nicknameView;
    private ImageView sexView;
    private Button followButton;
    private View followEmptyView;
    private Context context;
    /**
     * Id from setUserId that the follow button acts on; it stays 0 until setUserId runs.
     */
    private int userId;
    private ViewerPresenter presenter;
    /**
     * May be null, and then neither tap target hides the view.
     */
    private OnHideListener hideListener;

    public void setOnHideListener(OnHideListener hideListener) {
        this.hideListener = hideListener;
    }

    public AutoViewerInfoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AutoViewerInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AutoViewerInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout into this LinearLayout, binds the children, then creates the presenter.
     * Every constructor runs this, so the presenter exists before setUserId can be called.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.auto_viewer_info_dialog, this);
        bindViews();
        presenter = new ViewerPresenter(this);
    }

    private void bindViews() {
        userIcon = (ImageView) ViewUtils.findView(this, R.id.civ_user_icon);
        nicknameView = (TextView) ViewUtils.findView(this, R.id.nickname);
        sexView = (ImageView) ViewUtils.findView(this, R.id.sex);
        followButton = (Button) ViewUtils.findView(this, R.id.follow_btn);
        followButton.setOnClickListener(this);
        followEmptyView = ViewUtils.findView(this, R.id.follow_empty_view);
        followEmptyView.setOnClickListener(this);
    }

    /**
     * Each call starts a new load, and its result reaches showUserInfo or showError.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        if (presenter != null) {
            presenter.loadUserInfo(userId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follow_empty_view: {
                if (hideListener != null) {
                    hideListener.onHide();
                }
                break;
            }
            case R.id.follow_btn: {
                follow(userId);
                if (hideListener != null) {
                    hideListener.onHide();
                }
                break;
            }
        }
    }

    private void follow(int userId) {
        presenter.followUser(userId);
    }

    @Override
    public void showUserInfo(SimpleUser user) {
        ImageUtils.load(getContext(), R.drawable.default_header, user.getPhoto_url(), userIcon);
        nicknameView.setText(user.getNick());
        if (user.getSex() == 1) {
            sexView.setVisibility(View.VISIBLE);
            sexView.setImageResource(R.drawable.profile_male);
        } else if (user.getSex() == 2) {
            sexView.setVisibility(View.VISIBLE);
            sexView.setImageResource(R.drawable.profile_female);
        } else {
            sexView.setVisibility(View.GONE);
        }
    }

    /**
     * The report and gag callbacks of the contract have no effect in this view.
     */
    @Override
    public void onReportSuccess() {

    }

    @Override
    public void onGagSuccess() {

    }

    @Override
    public void onRemoveGagSuccess() {

    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showMessage(errorMessage);
        }
    }

    @Override
    public void showAttentionStatus(int status) {
        EventBus.getDefault().post(new IndexedValues.IndexedValue<>(52, "" + status));
        ToastUtils.showMessage("关注成功");
    }

    /**
     * The host implements this to hide the view after either tap.
     */
    public interface OnHideListener {
        void onHide();
    }
}
