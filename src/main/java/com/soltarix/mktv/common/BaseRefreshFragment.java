/*
 * Base fragment that wraps a subclass layout in a classic pull-to-refresh frame and routes the
 * pull gesture to onRefresh. onCreateView inflates the frame, attaches the header, then inflates
 * getContentLayoutId and hands it to initContentView. checkCanDoRefresh decides from
 * getScrollableView whether a pull may start, and refreshComplete must be called to close the
 * header. setUserVisibleHint drives the onLazyLoad and onInvisible hooks.
 */
package com.soltarix.mktv.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.TransitionHelper;
import com.soltarix.mktv.common.view.TVRefreshHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

public abstract class BaseRefreshFragment extends TransitionHelper.TransitionBase implements PtrHandler, CanScrollVerticallyDelegate, OnFlingOverListener {


    protected boolean visibleToUser;
    private View contentView;
    public PtrClassicFrameLayout refreshLayout;
    public LayoutInflater inflater;

    /**
     * The hooks follow the hint, not the view lifecycle, so they may run before onCreateView and
     * again on every hint change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibileToUser) {
        super.setUserVisibleHint(isVisibileToUser);
        if (getUserVisibleHint()) {  //User可见
            visibleToUser = true;
            onLazyLoad();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }


    protected void onLazyLoad() {
    }

    protected void onInvisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against container without attaching, so the frame keeps its XML layout params.
        refreshLayout = (PtrClassicFrameLayout) inflater.inflate(R.layout.ptr_classic_framelayout, container, false);
        initRefreshHeader();
        this.inflater = inflater;
        // Inflated with a null parent, so the content's XML root layout params are replaced by
        // whatever PtrContentHelper applies.
        contentView = inflater.inflate(getContentLayoutId(),null);
        com.soltarix.mktv.common.view.PtrContentHelper.setContentView(refreshLayout, contentView);
        initContentView(contentView);
        return refreshLayout;
    }

    /**
     * 初始化刷新头部
     */
    private void initRefreshHeader(){
        // This fragment is the PtrHandler, and the header is also registered as a UI handler so it
        // animates with the pull.
        refreshLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout rl = (RelativeLayout) header.findViewById(R.id.header_rl_layout);
        rl.setBackgroundResource(R.color.common_bg);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    protected abstract void initContentView(View contentView);

    protected abstract int getContentLayoutId();

    public abstract void onRefresh();

    /**
     * 当外界调用刷新完成时
     */
    public void refreshComplete() {
        // Must be called after each onRefresh finishes, or the header stays open.
        refreshLayout.refreshComplete();
    }

    /**
     *
     * @return 用于判断能否下拉刷新的滚动视图
     */
    protected abstract View getScrollableView();

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        boolean finalStackTop = false;
        // Example: if the first laid-out child is adapter item 0 with top 0, a pull is allowed
        // even when the default check says otherwise.
        if (getScrollableView() != null && getScrollableView() instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) getScrollableView();
            // Pull is allowed when the first adapter item is laid out and touches the top edge, or
            // when the default check finds the list cannot scroll up.
            boolean first = rv.getChildAt(0) != null && rv.getChildAdapterPosition(rv.getChildAt(0)) == 0
                    && rv.getChildAt(0).getTop() == 0;
            finalStackTop = first || PtrDefaultHandler.checkContentCanBePulledDown(frame, rv, header);
        } else {
            // Any other scrollable view, or null, falls back to the library check on the frame's
            // content view.
            finalStackTop = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        return finalStackTop;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
      onRefresh();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    public void onFlingOver(int distance,long duration) {

    }

    /**
     * getActivity must be non-null, so call these only while the fragment is attached.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }
}
