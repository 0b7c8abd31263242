/*
 * Shows the drama list in a two-column grid with a pull-to-refresh header, and serves as the view
 * that DramaPresenter reports to. onCreate creates the presenter, binds and styles the views,
 * shows the spinner and requests the list, and a pull-down sends the same request. The presenter
 * answers through onDramaListLoaded or onLoadFailed. Each of these hides the spinner, switches
 * between the grid and the empty layout, and ends any refresh in progress.
 */
package com.soltarix.mktv.shortvideo;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.shortvideo.contract.DramaContract;
import com.soltarix.mktv.shortvideo.adapter.DramaAdapter;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.decoration.DramaItemDecoration;
import com.soltarix.mktv.shortvideo.presenter.DramaPresenter;
import com.soltarix.mktv.view.custom.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class SelectDramaActivity extends BaseCompatActivity implements DramaContract.DramaView{
    private PtrClassicFrameLayout ptrLayout = null;
    private RecyclerView recyclerView = null;
    private ProgressBar progressBar = null;
    private DramaPresenter presenter = null;
    private DramaAdapter dramaAdapter = null;
    private TopBarView topBar = null;
    private LinearLayout emptyLayout;
    private TextView emptyTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_script);
        initAll();
    }

    private void initAll(){
        // The presenter must exist before loadDramas and the pull-to-refresh handler call it.
        createPresenter();
        bindViews();
        setupViews();
        loadDramas();
    }

    private void createPresenter(){
        presenter = new DramaPresenter<>(this);
    }

    private void bindViews(){
        ptrLayout = ViewUtils.findView(this, R.id.ptr_layout);
        recyclerView = ViewUtils.findView(this, R.id.recycle_view);
        progressBar = ViewUtils.findView(this, R.id.ProgressBar);
        emptyLayout = ViewUtils.findView(this, R.id.select_drama_empty_layout);
        emptyTips = ViewUtils.findView(this, R.id.select_drama_empty_tips);
    }

    private void setupViews(){
        setupPtr();
        setupTopBar();
        // The span count of 2 matches the 2 given to DramaItemDecoration, so the two values must
        // change together.
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(this, 2, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DramaItemDecoration(this, 2));
        // SRC_IN tints the spinner's indeterminate drawable with color C17.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        // The spinner stays visible until the presenter's first callback hides it.
        showLoading();
    }

    private void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        progressBar.setVisibility(View.GONE);
    }

    private void setupTopBar(){
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("选择剧本");
        topBar.setLeftButtonIcon(R.drawable.common_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Built as a field initializer, so it exists before setupPtr installs it. A refresh may start
     * only when recyclerView, not the passed content view, can no longer scroll up.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A refresh sends the same request as the first load. Its result arrives in
            // onDramaListLoaded, which ends the refresh.
            presenter.requestDramaList(SelectDramaActivity.this);
        }
    };

    private void setupPtr(){
        ptrLayout.setPtrHandler(ptrHandler);
        final TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout relativeLayout = header.findViewById(R.id.header_rl_layout);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.G4));
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
    }

    private void loadDramas(){
        presenter.requestDramaList(this);
    }

    @Override
    public void onDramaListLoaded(List<DramaItemBean> dramaList) {
        hideLoading();

        // A non-empty list gets one blank DramaItemBean appended before a new adapter is built, so
        // 4 dramas give 5 grid items. Each load replaces the previous adapter.
        if(dramaList != null && dramaList.size() > 0){
            showList();
            dramaList.add(new DramaItemBean());
            dramaAdapter = new DramaAdapter(this, dramaList, R.layout.drama_item);
            recyclerView.setAdapter(dramaAdapter);
        }else {
            // A null or empty list shows the empty layout with a fixed tip.
            showEmpty("没有任何内容");
        }
        stopRefresh();
    }

    private void stopRefresh(){
        // The first load also ends here while no refresh is running, so refreshComplete is called
        // only for a real pull.
        if(ptrLayout.isRefreshing()){
            ptrLayout.refreshComplete();
        }
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMsg) {
        stopRefresh();
        ToastUtils.show(errorMsg);
        hideLoading();
        // The empty text leaves emptyTips as it was, because showEmpty skips setting blank text.
        showEmpty("");
    }

    private void showEmpty(String text){
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(text)){
            emptyTips.setText(text);
        }
    }

    private void showList(){
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }
}
