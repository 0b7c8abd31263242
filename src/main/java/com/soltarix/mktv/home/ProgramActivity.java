/*
 * A paged program schedule screen. The presenter loads pages of pageSize items starting at an
 * offset equal to programs.size(), and onLoaded appends each page, switches between the empty,
 * list and load-more footer states, and sets a sticky date header. Pull-to-refresh and the
 * reconnect button clear programs first, so the reload starts again at offset 0. A scroll listener
 * keeps the sticky header's text and vertical offset in step with the rows beneath it, and
 * reservation events from the bus toggle a program's order state. registerBus in onCreate is
 * paired with unregisterBus in onDestroy.
 */
package com.soltarix.mktv.home;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.adapter.ProgramListAdapter;
import com.soltarix.mktv.home.presenter.ProgramContract;
import com.soltarix.mktv.home.presenter.ProgramPresenter;
import com.soltarix.mktv.home.model.ProgramBean;
import com.soltarix.mktv.util.AppUtils;
import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.RecyclerViewBuilder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ProgramActivity extends BaseCompatActivity implements ProgramContract.ProgramCallback, PtrHandler {
    private TopBarView topBar;
    private PtrClassicFrameLayout refreshLayout;
    private XRecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    private TextView emptyTips;
    private LinearLayout noSignalLayout;
    private LinearLayout emptyLayout;
    private TextView reconnectView;
    private ProgressBar progressBar;
    private TextView stickyHeader;

    private List<ProgramBean> programs = new ArrayList<>();
    private ProgramListAdapter programAdapter;
    /**
     * True while a next page request is running; onLoaded also sets it after the last page so that
     * onLoadMore stops asking for more.
     */
    private boolean loading = false;
    /**
     * Both the page size sent to the presenter and the threshold onLoaded uses to decide whether
     * more pages can exist.
     */
    private int pageSize = 10;
    private ProgramPresenter presenter;
    private RecyclerViewBuilder recyclerBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progame);
        presenter = new ProgramPresenter(this);
        // initLayout and initRefreshLayout must run before loadPrograms, which touches the recycler
        // view, sticky header and refresh layout.
        initLayout();
        initRefreshLayout();
        loadPrograms();
        registerBus();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Emptying the list first makes loadPrograms request from offset 0.
        programs.clear();
        loadPrograms();
    }

    private void initLayout() {
        initTopBar();
        recyclerView = (XRecyclerView) ViewUtils.findView(this, R.id.progame_recycler_view);

        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setVisibility(View.GONE);
        recyclerView.setFootView(loadMoreView);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Drops scroll-triggered requests while one is pending or after the last page has
                // been reached.
                if (!loading) {
                    loadNextPage();
                }
            }
        });

        progressBar = (ProgressBar) ViewUtils.findView(this, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        emptyLayout = (LinearLayout) ViewUtils.findView(this, R.id.record_empty_layout);
        emptyTips = (TextView) ViewUtils.findView(this, R.id.record_empty_tips);
        emptyTips.setText("小编正在默默定制全新节目单");
        noSignalLayout = (LinearLayout) ViewUtils.findView(this, R.id.ll_no_signal);
        reconnectView = (TextView) ViewUtils.findView(this, R.id.no_signal_reconn);
        // Offline taps only show a toast; online taps reload from the first page.
        reconnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected()) {
                    ToastUtils.showMessage("网络不可用");
                } else {
                    programs.clear();
                    loadPrograms();
                }
            }
        });


        initAdapter();

        stickyHeader = (TextView) ViewUtils.findView(this, R.id.tv_sticky_header_view);

        // 滚动时更新悬浮日期标题及其位移
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Probes 5 px below the top under the header's centre, and the row found there
                // carries its date title in its content description.
                View stikyInfoView = recyclerView.findChildViewUnder(
                        stickyHeader.getMeasuredWidth() / 2, 5);
                if (stikyInfoView != null
                        && stikyInfoView.getContentDescription() != null) {
                    stickyHeader.setText(
                            String.valueOf(stikyInfoView.getContentDescription()));
                }

                // Probes just below the header; a row tagged 2 pushes the header up as it
                // approaches. For example, a header of 60 and a row top of 40 give a translation
                // of -20. Tags 1 and 3 reset it, and an integer tag is required by the cast.
                View transInfoView = recyclerView.findChildViewUnder(
                        stickyHeader.getMeasuredWidth() / 2,
                        stickyHeader.getMeasuredHeight() + 1);
                if (transInfoView != null && transInfoView.getTag() != null) {
                    int tag = (int) transInfoView.getTag();
                    int dealtY = transInfoView.getTop() - stickyHeader.getMeasuredHeight();
                    LogUtils.verbose("devuser", dealtY + "");
                    if (tag == 2) {
                        if (transInfoView.getTop() > 0) {
                            stickyHeader.setTranslationY(dealtY);
                        } else {
                            stickyHeader.setTranslationY(0);
                        }
                    } else if (tag == 3) {
                        stickyHeader.setTranslationY(0);
                    } else if (tag == 1) {
                        stickyHeader.setTranslationY(0);
                    }
                }
            }
        });

    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(3);
        topBar.setTitle("节目单");
    }

    private void initRefreshLayout() {
        refreshLayout = (PtrClassicFrameLayout) ViewUtils.findView(this, R.id.ptr_layout);
        refreshLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout headerContainer = (RelativeLayout) header.findViewById(R.id.header_rl_layout);
        headerContainer.setBackgroundColor(getResources().getColor(R.color.G4));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    /**
     * When offline, the pull indicator is stopped and only the no-signal layout stays visible, so
     * no request is made.
     */
    private void loadPrograms() {
        if (AppUtils.isNetworkConnected()) {
            noSignalLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The offset is the number of items already held, so with 20 loaded the request asks
            // for the next 10 from 20.
            presenter.loadPrograms(pageSize, programs.size());
        } else {
            refreshLayout.refreshComplete();
            stickyHeader.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            noSignalLayout.setVisibility(View.VISIBLE);

        }
    }

    private void loadNextPage() {
        loading = true;
        loadMoreView.showLoading();
        loadPrograms();
    }

    /**
     * Resets the loading flag and ends both the pull refresh and the recycler's load-more state.
     */
    private void finishLoading() {
        loading = false;
        refreshLayout.refreshComplete();
        recyclerView.loadingComplete();
    }

    private void initAdapter() {

        programAdapter = new ProgramListAdapter(programs, R.layout.program_item_view);

        // The builder is created once, so the recycler is attached a single time and the adapter
        // is set only then.
        if (recyclerBuilder == null) {
            recyclerBuilder = new RecyclerViewBuilder.Builder()
                    .layoutType(RecyclerViewBuilder.LayoutType.Grid)
                    .spanCount(1)
                    .build()
                    .attachTo(recyclerView)
                    .setAdapter(programAdapter);
        }

    }


    @Override
    public void onLoaded(List<ProgramBean> beanList) {
        progressBar.setVisibility(View.GONE);
        programs.addAll(beanList);
        // An empty total after the merge means nothing exists at all, so the empty layout replaces
        // the header.
        if (programs.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            stickyHeader.setVisibility(View.INVISIBLE);
            finishLoading();
        } else {
            stickyHeader.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // An empty page when pageSize or more are already held shows the footer as complete;
            // with fewer held, loading stays true so no further page is requested.
            if (beanList.size() == 0) {
                if (pageSize <= programs.size()) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.showLoadComplete();
                } else {
                    finishLoading();
                    loading = true;
                }
            } else {
                StringBuffer titleBuffer = new StringBuffer();
                titleBuffer.append(DateUtils.formatDate(beanList.get(0).getTime(), "M月d日"));
                titleBuffer.append("  ");
                // getTime() is multiplied by 1000 for isToday and Date, so it is treated as
                // seconds there; the title comes from the first item of the newest page.
                if (DateUtils.isToday(beanList.get(0).getTime() * 1000L)) {
                    titleBuffer.append("今天");
                } else {
                    titleBuffer.append(DateUtils.getWeekDay(new Date(beanList.get(0).getTime() * 1000L)));
                }
                stickyHeader.setText(titleBuffer);

                // A short page after more than one page has loaded shows the complete footer. A
                // short first page, for example 4 items, finishes loading and sets loading so no
                // further request follows. A full page of 10 leaves loading false so the next page
                // can load.
                if (beanList.size() < pageSize && programs.size() > pageSize) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreView.showLoadComplete();
                } else {
                    finishLoading();
                    if (beanList.size() < pageSize) {
                        loading = true;
                    }
                }

            }
        }
        // The adapter receives a fresh list built from programs each time.
        List<ProgramBean> programList = new ArrayList<>();
        programList.addAll(programs);
        programAdapter.setData(programList); //设置适配器数据
    }

    @Override
    public void onError(int code, String message) {
        progressBar.setVisibility(View.GONE);
        ToastUtils.showMessage(message);
        refreshLayout.refreshComplete();
        // Clearing loading here lets a later scroll retry the page that failed.
        finishLoading();
    }

    /**
     * 更新本地预约状态
     */
    public void updateOrderState(int id) {
        // Only the first program with a matching id is toggled, and its count moves by one in the
        // direction of the new state; an unknown id changes nothing, but the adapter is still
        // refreshed.
        for (int i = 0; i < programs.size(); i++) {
            if (id == programs.get(i).getId()) {
                if (programs.get(i).isIs_order()) {
                    programs.get(i).setOrder_num(programs.get(i).getOrder_num() - 1);
                } else {
                    programs.get(i).setOrder_num(programs.get(i).getOrder_num() + 1);
                    ToastUtils.showMessage("预约成功");
                }
                programs.get(i).setIs_order(!programs.get(i).isIs_order());
                break;
            }
        }
        List<ProgramBean> programList = new ArrayList<>();
        programList.addAll(programs);
        programAdapter.setData(programList);//设置数据
    }

    /**
     * 收到预约事件后更新状态
     */
    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> orderEvent) {
        // Only events with index 104 are handled; the value must be a numeric id, since
        // Integer.parseInt throws on any other text, while null or empty values are ignored.
        if (104 == orderEvent.getIndex()) {
            String  orderId= orderEvent.getValue();

            if (orderId != null && !"".equals(orderId)) {
                int id = Integer.parseInt(orderId);
                updateOrderState(id);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBus in onCreate so no bus events reach this activity after it is
        // destroyed.
        unregisterBus();
    }
}
