/*
 * Bottom-sheet dialog that shows a ranked support list for one stream, in a vertical or a
 * horizontal list depending on screen orientation. A DirectionalGiftPresenter loads the list using
 * the stream id and key set through setStreamInfo. Results arrive in onSupportListLoaded, which
 * refills one list shared by both adapters. While shown, the dialog is registered on the default
 * EventBus and it unregisters on dismiss; bus events with index 49 re-run the window layout and
 * index 127 re-requests the list. setStreamInfo has to run before the dialog is first shown,
 * because onCreate issues the request only once.
 */
package com.soltarix.mktv.gift.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.gift.adapter.DiamondRankAdapter;
import com.soltarix.mktv.gift.adapter.GiftRankAdapter;
import com.soltarix.mktv.gift.directional.DirectionalGiftContract;
import com.soltarix.mktv.gift.directional.DirectionalGiftPresenter;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DirectionalPlayDialog extends BaseDialog implements DirectionalGiftContract.DirectionalGiftView {

    private final static String TAG = DirectionalPlayDialog.class.getSimpleName();

    private RecyclerView landscapeList;
    private RecyclerView portraitList;
    /**
     * Single backing list handed to both adapters; it is refilled in place so both views always
     * show the same rows.
     */
    private List<DirectionalPlayBean> playList;
    private GiftRankAdapter portraitAdapter;
    private DiamondRankAdapter landscapeAdapter;
    private Window window;
    private ImageView closeButton;

    private DirectionalGiftPresenter presenter;
    /**
     * Zero means no stream has been set, and requestPlayList then does nothing.
     */
    private int streamId;
    private String streamKey;

    public DirectionalPlayDialog(Context context) {
        super(context, R.style.shareDialog);
        this.context = context;
        this.playList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_list_view);
        // The presenter must exist before requestPlayList runs, and bindViews must run before
        // adjustWindow because adjustWindow toggles the visibility of the two lists.
        presenter = new DirectionalGiftPresenter(this);
        bindViews();
        requestPlayList();
        adjustWindow();
        setCanceledOnTouchOutside(true);
        // Unregisters from the bus on dismiss; onStart registers again when the same dialog is
        // shown again.
        setOnDismissListener(new DialogDismissListener());
        registerBus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // registerBus checks isRegistered first, so calling it from both onCreate and onStart on
        // the first show registers only once.
        registerBus();
    }

    private void bindViews() {
        closeButton = (ImageView) ViewUtils.findViewInDialog(this, R.id.iv_close);
        portraitList = (RecyclerView) ViewUtils.findViewInDialog(this, R.id.portrait_recycler_view);
        landscapeList = (RecyclerView) ViewUtils.findViewInDialog(this, R.id.landscape_recycler_view);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // After closing, tells other bus subscribers by posting index 123 with an empty
                // payload.
                EventBus.getDefault().post(new IndexedValues.IndexedValue<String>(123, ""));
            }
        });
        setupLists();
    }

    /**
     * Both adapters get the same data list; only one of the two lists is visible at a time, as
     * chosen in adjustWindow.
     */
    private void setupLists() {
        portraitAdapter = new GiftRankAdapter(playList, R.layout.support_list_item_view);
        LinearLayoutManager portraitLayoutManager = new LinearLayoutManagerWrapper(getContext());
        portraitLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        portraitList.setLayoutManager(portraitLayoutManager);
        portraitList.setAdapter(portraitAdapter);

        landscapeAdapter = new DiamondRankAdapter(playList, R.layout.landscape_support_item_view);
        LinearLayoutManager landscapeLayoutManager = new LinearLayoutManagerWrapper(getContext());
        landscapeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        landscapeList.setLayoutManager(landscapeLayoutManager);
        landscapeList.setAdapter(landscapeAdapter);
    }

    private void requestPlayList() {
        // 请求数据
        if (TextUtils.isEmpty("streamId") || streamId == 0) {
            return;
        }
        // Uses the values last set by setStreamInfo; the presenter answers through
        // onSupportListLoaded or onError.
        presenter.loadSupportList(streamId, streamKey);
    }

    public void setStreamInfo(int streamId, String streamKey) {
        this.streamId = streamId;
        this.streamKey = streamKey;
    }

    public void adjustWindow() {
        window = getWindow();
        window.setWindowAnimations(R.style.bottom_dialog_ani);
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = window.getWindowManager();
        DisplayMetrics display = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(display);
        // A width strictly greater than the height counts as landscape, so a square display uses
        // the portrait list.
        if (display.widthPixels > display.heightPixels) { // 设备横屏
            portraitList.setVisibility(View.GONE);
            landscapeList.setVisibility(View.VISIBLE);
        } else {
            portraitList.setVisibility(View.VISIBLE);
            landscapeList.setVisibility(View.GONE);
        }
        // Full width, half height, pinned to the bottom: on a 1080x1920 portrait screen the dialog
        // is 1080x960 px.
        params.width = display.widthPixels;
        params.height = display.heightPixels / 2;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onPlayerListLoaded(List<DirectionalPlayBean> resultList) {
    }

    @Override
    public void onSupportListLoaded(List<DirectionalPlayBean> resultList) {
        // Clears and refills instead of replacing the list object, so the adapters keep pointing
        // at the same list; a null resultList would throw at addAll.
        playList.clear();
        playList.addAll(resultList);
        portraitAdapter.setData(playList);
        landscapeAdapter.setData(playList);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The error code is ignored, and no toast appears when the message is empty.
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showMessage(errorMessage);
        }
    }

    protected void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on the thread that posted the event;
     * indexes other than 49 and 127 are ignored.
     */
    @Subscribe
    public void onEventMainThread(IndexedValues.IndexedValue<String> value) {
        if (49 == value.getIndex()) {
            adjustWindow();
        } else if (127 == value.getIndex()) {
            requestPlayList();
        }
    }

    private final class DialogDismissListener implements OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            unregisterBus();
        }
    }
}
