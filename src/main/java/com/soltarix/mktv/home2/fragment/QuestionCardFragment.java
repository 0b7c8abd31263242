package com.soltarix.mktv.home2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.api.callback.DataCallback;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.home2.model.IQuestionHomeModel;
import com.soltarix.mktv.home2.model.QuestionHomeBean;
import com.soltarix.mktv.home2.model.QuestionHomeModel;
import com.soltarix.mktv.home2.view.QuestionHomeLiveStatusView;
import com.soltarix.mktv.question.liveplay.view.LiveQuestionPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The quiz home card (答题首页): the prize pool and start time of the next quiz, or its running
 * live with a join button. Loaded when first shown, again on reloadData (a system message) and
 * when the invite-code bar reports new resurrection cards.
 */
public class QuestionCardFragment extends BaseFragment {

    private QuestionHomeLiveStatusView statusView;
    private IQuestionHomeModel model = new QuestionHomeModel();
    private QuestionHomeBean homeBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (statusView == null) {
            statusView = new QuestionHomeLiveStatusView(inflater.getContext());
            statusView.setmOnHomeLiveStatusClickListener(new QuestionHomeLiveStatusView.OnHomeLiveStatusClickListener() {
                @Override
                public void onJoinClick(View view) {
                    joinLive();
                }

                @Override
                public void onPrepareClick(View view) {
                    if (homeBean != null && !TextUtils.isEmpty(homeBean.getNoActivityText())) {
                        showToast(homeBean.getNoActivityText());
                    }
                }
            });
        }
        return statusView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The quiz home info that QuestionDataLoader fetches while the activity runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuestionHomeBean bean) {
        if (bean != null) {
            homeBean = bean;
            bindHome(bean);
        }
    }

    @Override
    protected void loadData() {
        model.httpQuestionhomeInfo(new DataCallback<QuestionHomeBean>() {
            @Override
            public void onSuccess(QuestionHomeBean data) {
                homeBean = data;
                bindHome(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Loads the quiz home info again, e.g. after a system message about the quiz arrived.
     */
    public void reloadData() {
        loadData();
    }

    /**
     * Told by QuestionActivity.updateCurrentPage after an invite code granted resurrection cards;
     * the card is reloaded so that the user's counts are current.
     */
    public void onPageSelected(int position) {
        loadData();
    }

    private void bindHome(QuestionHomeBean bean) {
        if (bean == null || statusView == null) {
            return;
        }
        statusView.setGoldPool(bean.getBonus());
        String time = bean.getTime() > 0 ? DateUtils.formatTime(bean.getTime(), "MM月dd日 HH:mm") : "";
        String title = bean.getDateTitle() == null ? "" : bean.getDateTitle();
        if (bean.getLiveStatus() == 1) {
            statusView.setOnliveTimeTitle(title);
            statusView.setOnliveTimeValue(time);
        } else {
            statusView.setPrepareTimeTitle(title);
            statusView.setPrepareTimeValue(time);
        }
    }

    private void joinLive() {
        if (homeBean == null || getContext() == null) {
            return;
        }
        if (homeBean.getLiveStatus() == 1 && !TextUtils.isEmpty(homeBean.getStreamId())) {
            LiveQuestionPlayerActivity.start(getContext(), homeBean.getStreamId(), homeBean.getChatroomId());
        } else if (!TextUtils.isEmpty(homeBean.getNoActivityText())) {
            showToast(homeBean.getNoActivityText());
        }
    }
}
