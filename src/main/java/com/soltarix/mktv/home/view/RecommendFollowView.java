/*
 * Shows a three-column grid of recommended users that can be toggled on and off, and follows all
 * selected users at once through one button. Construction inflates the layout, creates a
 * FollowPresenter with this view as its callback, then binds the views and wires the adapter.
 * Selection lives on the items themselves: the grid writes it and the button reads it. Each follow
 * result from the presenter is forwarded to the FollowListener.
 */
package com.soltarix.mktv.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.adapter.RecommendFollowAdapter;
import com.soltarix.mktv.home.model.RecommendFollowItem;
import com.soltarix.mktv.home.presenter.FollowContract;
import com.soltarix.mktv.home.presenter.FollowPresenter;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class RecommendFollowView extends  LinearLayout implements FollowContract.FollowCallback {
    private RelativeLayout titleLayout;
    private RecyclerView recyclerView;
    private Button followAllButton;
    private RecommendFollowAdapter adapter;
    /**
     * Item list handed to the adapter; each entry's isSelect flag is written by the adapter's
     * select listener and read by the follow button to build the uid list.
     */
    private List<RecommendFollowItem> items = new ArrayList<>();
    private RecyclerViewBuilder recyclerHelper;
    private FollowPresenter presenter;
    private FollowListener followListener;
    private Context context;
    /**
     * Receives the outcome of a follow-all request, forwarded from onSuccess and onFailure.
     */
    public interface FollowListener {
        void onFollowAll();
        void onFollowFailed(int errorCode, String errorMsg);
    }
    public void setFollowListener(FollowListener followListener) {
        this.followListener = followListener;
    }

    public RecommendFollowView(Context context){
        super(context);
        this.context = context;
        initView();
    }

    public RecommendFollowView(Context context,@Nullable  AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initView();
    }

    public RecommendFollowView(Context context,@Nullable AttributeSet attrs,int defStyleAttrs){
        super(context,attrs,defStyleAttrs);
        this.context = context;
        initView();
    }

    /**
     * Inflation has to come before bindViews, since the child views it looks up by id exist only
     * once the layout is attached to this view.
     */
    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.home_recommend_follow_view,this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        presenter = new FollowPresenter(this);
        bindViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void bindViews(){
        titleLayout = (RelativeLayout) ViewUtils.findView(this,R.id.recommond_title);
        recyclerView = (RecyclerView) ViewUtils.findView(this,R.id.recommend_recycler_view);
        followAllButton = (Button) ViewUtils.findView(this,R.id.onekey_recommend);
        followAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("follow_all_follow");
                // Offline, no request is made and only a toast is shown; online, the uids of all
                // currently selected items are gathered, which gives an empty list if nothing is
                // selected.
                if (AppUtils.isNetworkConnected()) {
                    List<Integer> uids = new ArrayList<Integer>();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelect()) {
                            uids.add(items.get(i).getmUser().getUid());
                        }
                    }
                    presenter.followUsers(uids);
                }else {
                    ToastUtils.showMessage("网络异常，请稍后重试");
                }
            }
        });
        setupAdapter();
    }

    private void setFollowButtonEnabled(boolean enabled) {
        if (enabled) {
            followAllButton.setEnabled(true);
            followAllButton.setClickable(true);
        }else{
            followAllButton.setEnabled(false);
            followAllButton.setClickable(false);
        }
    }

    private void setupAdapter(){
        adapter = new RecommendFollowAdapter(items, R.layout.recommend_follow_item_view);
        LogUtils.logDebug("jdoe",""+adapter);
        // The builder creates a three-span grid and attaches the adapter only while recyclerHelper
        // is still null, whereas the selection listener below is set on every call.
        if (recyclerHelper == null) {
            recyclerHelper = new RecyclerViewBuilder.Builder()
                    .setLayoutType(RecyclerViewBuilder.LayoutType.Grid)
                    .setSpanCount(3).build()
                    .setRecyclerView(recyclerView)
                    .setAdapter(adapter);
        }
        adapter.setListener(new RecommendFollowAdapter.SelectListener() {
            @Override
            public void onClick(int pos, boolean isSelect) {
                items.get(pos).setSelect(isSelect);
                // 如果没有item被选中，将关注按钮置灰
                int selectCount = 0;
                // selectCount counts the unselected items before the first selected one; with
                // three items and only the third selected it reaches 2, the button is enabled and
                // the loop stops, so the check below changes nothing.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelect()) {
                        setFollowButtonEnabled(true);
                        break;
                    }
                    selectCount++;
                }
                // Equality means the loop ran to the end without finding a selection, which
                // includes an empty list, so the button is disabled and made unclickable.
                if (selectCount == items.size()) {
                    setFollowButtonEnabled(false);
                }
            }
        });
    }

    /**
     * Both callbacks call followListener directly, so setFollowListener must be called before the
     * presenter reports a result.
     */
    @Override
    public void onSuccess() {
        followListener.onFollowAll();
    }

    @Override
    public void onFailure(int errorType, String message) {
        followListener.onFollowFailed(errorType, message);
    }
}
