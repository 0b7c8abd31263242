/*
 * Builds a recommendation header from a layout holding a carousel banner and a vertically
 * scrolling list of programs that can be booked. It sets up presenters whose callbacks fill that
 * list or open a player for a loaded feed. The view also subscribes to the default EventBus while
 * it exists and is attached. When an appointment-toggle event arrives, it flips that program's
 * booked state and count in the adapter and then rebinds the list. The object is registered at
 * construction and again on attach, and it unregisters on detach.
 */
package com.soltarix.mktv.home.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.Logger;
import com.soltarix.mktv.home.presenter.FeedContract;
import com.soltarix.mktv.home.presenter.FeedPresenter;
import com.soltarix.mktv.home.presenter.ProgramContract;
import com.soltarix.mktv.home.presenter.ProgramPresenter;
import com.soltarix.mktv.home.adapter.AppointmentAdapter;
import com.soltarix.mktv.home.model.ProgramBean;
import com.soltarix.mktv.home.view.inter.VerticalBannerView;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RecommondHeaderView extends LinearLayout {

    private  Banner banner;
    private VerticalBannerView appointmentView;
    private AppointmentAdapter appointmentAdapter;
    private FeedPresenter feedPresenter;
    private ProgramPresenter programPresenter;
    private Context context;
    private static final OnBannerListener emptyBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {

        }
    };

    public RecommondHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RecommondHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RecommondHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * EventBus registration comes first. Views are found before the presenters are built, because
     * initPresenters hands appointmentView its adapter.
     */
    private void init() {
        registerEventBus();
        initViews();
        initPresenters();
    }

    private void initViews() {

        // Inflating into this view attaches the layout's children directly, so the findView
        // lookups below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_header_view, this);
        banner = (Banner) ViewUtils.findView(this, R.id.convenientBanner);

        banner.setIndicatorGravity(6);
        appointmentView = (VerticalBannerView) ViewUtils.findView(this, R.id.appointment);
    }

    private void initPresenters() {

        feedPresenter = new FeedPresenter(new FeedContract.FeedCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Logger.debug("devtag", "banner showFail msg=" + msg);
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showTip("网络不可用");
                } else {
                    ToastUtils.showText(msg);
                }
            }

            @Override
            public void onFeedLoaded(FeedModel feed, String anchorId, int programId) {
                if (feed != null) {
                    // Status 1 opens the live player, and every other status opens playback. The
                    // banner's context must be an Activity for the casts to succeed.
                    if (feed.getStatus() == 1) {
                        ((Activity) banner.getContext()).startActivity(LivePlayerActivity.createIntent
                                (banner.getContext(), anchorId, programId));
                    }else {
                        ((Activity) banner.getContext()).startActivity(PlayBackActivity.createIntent
                                (banner.getContext(), anchorId, programId));
                    }
                }
            }
        });

        // The adapter starts without data and gets its programs only from onLoaded.
        appointmentAdapter = new AppointmentAdapter(null);
        appointmentView.setAdapter(appointmentAdapter);

        programPresenter= new ProgramPresenter(new ProgramContract.ProgramCallback() {
            @Override
            public void onLoaded(List<ProgramBean> programs) {
                // A non-empty list is shown and starts scrolling. Null or empty hides the list.
                if (programs != null && !programs.isEmpty()) {
                    appointmentView.setVisibility(VISIBLE);
                    appointmentAdapter.setData(programs);
                    appointmentView.startScroll();
                }else {
                    appointmentView.setVisibility(GONE);
                }


            }

            @Override
            public void onError(int code, String message) {
                Logger.debug("devtag", "Appointment showFail msg=" + message);
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showTip("网络不可用");
                } else {
                    // The error message may be JSON. If it parses and has a non-empty "msg" field,
                    // that text is shown. For example, {"msg":"x"} shows "x". Plain text fails to
                    // parse, the exception is caught, and the raw message is shown.
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))){
                            message = jsonObject.optString("msg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showText(message);
                }
            }
        });
    }

    /**
     * The isRegistered check lets this be called from both init and onAttachedToWindow without
     * registering twice. A view that is detached and then attached again subscribes again.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops events from reaching a view that is off screen. It happens
        // before the super call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    // Event 105 carries the id of a program whose appointment was toggled
    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> event) {
        // Null or empty ids are skipped. The id must be a decimal integer string for parseInt.
        if (105 == event.getCode()) {
            String programId = event.getData();
            if (programId != null && !"".equals(programId)) {
                toggleAppointment(Integer.parseInt(programId));
            }
        }
    }

    /**
     * Flips the first adapter item whose id matches. A booked item loses one from its order_num,
     * and an unbooked item gains one and shows a success tip. For example, order_num 10, not
     * booked, becomes 11 and booked. Without a match nothing changes, but the list is still
     * rebound.
     */
    public void toggleAppointment(int programId) {
        int count = appointmentAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (programId == appointmentAdapter.getItem(i).getId()) {
                if (appointmentAdapter.getItem(i).isIs_order()) {
                    appointmentAdapter.getItem(i).setOrder_num(appointmentAdapter.getItem(i).getOrder_num() - 1);
                } else {
                    appointmentAdapter.getItem(i).setOrder_num(appointmentAdapter.getItem(i).getOrder_num() + 1);
                    ToastUtils.showTip("预约成功");
                }
                appointmentAdapter.getItem(i).setIs_order(!appointmentAdapter.getItem(i).isIs_order());
                break;
            }
        }
        // The adapter gets a fresh copy of its own items, so setData rebinds the rows with the
        // updated counts and states.
        List<ProgramBean> programs = new ArrayList<>();
        programs.addAll(appointmentAdapter.getData());
        appointmentAdapter.setData(programs);
    }


}
