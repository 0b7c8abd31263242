package com.soltarix.mktv.home2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.usercentre.view.UserCenterHeadView;

/**
 * The anchor's profile, the page beside a short video in its player: the user-centre header of the
 * user named by the "userId" argument (profile, follow button and top fans), loaded the first time
 * the page is shown.
 */
public class ProfileFragment extends BaseFragment {

    private ScrollView rootView;
    private UserCenterHeadView headView;
    private int userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getInt("userId", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = new ScrollView(inflater.getContext());
            headView = new UserCenterHeadView(inflater.getContext(), null);
            rootView.addView(headView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        if (headView != null && userId != 0) {
            headView.setUserId(userId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headView != null) {
            headView.release();
        }
    }
}
