/*
 * Base for fragments whose layout sits inside a pull-to-refresh frame. Subclasses supply the
 * layout id, initView, the content view used for the pull-down check, and fetchData. onCreateView
 * builds the frame and content only the first time and returns the same frame on later calls.
 * fetchData runs once both viewCreated and the base class's visibleToUser are true, and again on
 * every pull. onDestroyView takes the frame out of its parent so it can be returned again.
 */
package com.soltarix.mktv.usercentre.integral.bill;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.view.TVRefreshHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class RefreshFragment extends BaseFragment implements PtrHandler {

    private PtrClassicFrameLayout ptrLayout;
    private View contentView;
    /**
     * Set in onCreateView so loadData knows the views exist before it fetches.
     */
    private boolean viewCreated;

    /**
     * 内容View
     */
    public abstract View getContentView();

    /**
     * 初始化View
     */
    public abstract void initView(View contentView);

    /**
     * 获取布局Id
     */
    public abstract int getLayoutId();

    /**
     * 加载数据
     */
    public abstract void fetchData();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        Log.d("bindData", "onCreateView=" + this);
        // The frame survives view recreation, so initView runs only once per fragment instance.
        if (ptrLayout == null) {
            ptrLayout = (PtrClassicFrameLayout) inflater.inflate(R.layout.ptr_classic_framelayout, container, false);
            //初始化头部
            initRefreshHeader();
            // Inflated without a parent, so the match-parent layout params are set by hand before
            // it is added to the frame.
            contentView = inflater.inflate(getLayoutId(), null);
            contentView.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.MATCH_PARENT));
            ((ViewGroup) ptrLayout.getContentView()).addView(contentView);
            initView(contentView);
        }
        viewCreated = true;
        // Fetches now if the fragment is already visible to the user; otherwise loadData does
        // nothing here.
        loadData();
        return ptrLayout;
    }

    @Override
    protected void loadData() {
        // Both conditions are needed: the views from initView must exist, and the fragment must be
        // visible to the user.
        if (viewCreated && visibleToUser) {
            fetchData();
        }
    }

    /**
     * 初始化下拉刷新头部
     */
    private void initRefreshHeader() {
        ptrLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout refreshHeader = header.findViewById(R.id.header_rl_layout);
        // The header's inner layout gets colour G4 as its background before the header is
        // attached.
        refreshHeader.setBackgroundColor(getResources().getColor(R.color.G4));
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
    }

    public void refreshComplete() {
        // Subclasses call this after every result or error; otherwise the refresh header stays
        // open.
        ptrLayout.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the subclass's own content view rather than the frame's, so a pull starts only
        // when that view is scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, getContentView(), header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull runs the same fetch as first display; for the charge list this resets to page 1.
        fetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view that still has a parent cannot be returned and attached again, so the kept frame
        // is detached here.
        if (ptrLayout != null) {
            ((ViewGroup) ptrLayout.getParent()).removeView(ptrLayout);
        }
    }
}
