/*
 * Horizontal panel listing the players a directional gift can be sent to. A presenter loads the
 * list for the stored anchor and stream and calls back into this view. The panel starts hidden and
 * becomes visible whenever a player list arrives. Player selection, taps on the support list, and
 * show or hide events are all forwarded to a single DirectionClickListener, which may be null.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.gift.adapter.DirectionalPlayAdapter;
import com.soltarix.mktv.gift.directional.DirectionalGiftContract;
import com.soltarix.mktv.gift.directional.DirectionalGiftPresenter;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DirectionalGiftView extends LinearLayout implements DirectionalGiftContract.DirectionalGiftView {

    private DirectionalGiftPresenter presenter;
    private RecyclerView recyclerView;
    private DirectionalPlayAdapter adapter;
    /**
     * Owned list that the adapter receives at construction and again on each load. Its contents
     * are replaced in place and the list object itself is never swapped.
     */
    private List<DirectionalPlayBean> playerList;
    private LinearLayout supportView;
    private String streamId;
    private int anchorId;
    private Context context;
    private DirectionClickListener clickListener;
    public void setOnClickDirectionListener(DirectionClickListener clickListener){
        this.clickListener = clickListener;
    }

    public DirectionalGiftView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DirectionalGiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DirectionalGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The layout is inflated before bindViews so the recycler and support views can be found. The
     * adapter is built before bindViews because bindViews attaches it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.directional_gift_view, this);
        playerList = new ArrayList<>();
        presenter = new DirectionalGiftPresenter(this);
        adapter = new DirectionalPlayAdapter(playerList, R.layout.directional_item_view);
        // Passes the adapter's selected position and name straight on to the listener, if one is
        // set.
        adapter.setSelectListener(new DirectionalPlayAdapter.OnSelectListener() {
            @Override
            public void onSelected(int position, String name) {
                if (clickListener != null){
                    clickListener.onDirectionClick(position,name);
                }
            }
        });
        bindViews();
        this.setVisibility(GONE);
    }


    private void bindViews() {
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManagerWrapper(getContext());
        // The player list scrolls horizontally.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        supportView = (LinearLayout) ViewUtils.findView(this, R.id.support_list_view);
        supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onSupportClick();
                }
            }
        });
    }

    @Override
    public void onPlayerListLoaded(List<DirectionalPlayBean> playerList) {
        this.setVisibility(VISIBLE);
        this.playerList.clear();
        this.playerList.addAll(playerList);
        adapter.setData(this.playerList);
    }

    @Override
    public void onSupportListLoaded(List<DirectionalPlayBean> playerList) {

    }

    @Override
    public void onError(int code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showMessage(msg);
        }
    }

    /**
     * Set this before showPanel, which queries with these values. Until then they are 0
     * and null.
     */
    public void setAnchor(int anchorId, String streamId) {
        this.anchorId = anchorId;
        this.streamId = streamId;
    }

    /**
     * Only starts the load and reports the panel as shown right away. Visibility waits for
     * onPlayerListLoaded, so a failed load leaves the panel hidden even though true was reported.
     */
    public void showPanel(List<DirectionalPlayBean> playerList) {
        presenter.loadPlayerList(anchorId, streamId);
        if (clickListener != null){
            clickListener.onPanelToggled(true);
        }
    }

    /**
     * Hides the panel and reports false, pairing with the true sent by showPanel.
     */
    public void dismiss() {
        // The presenter is not touched here. A load still in flight that reaches
        // onPlayerListLoaded will make the panel visible again.
        this.setVisibility(GONE);
        if (clickListener != null){
            clickListener.onPanelToggled(false);
        }
    }

    /**
     * Callbacks from the panel: a tap on the support list, a player selected by position and name,
     * and panel shown or hidden.
     */
    public interface DirectionClickListener{
        public void onSupportClick();
        public void onDirectionClick(int position,String name);
        public void onPanelToggled(boolean isShown);
    }
}
