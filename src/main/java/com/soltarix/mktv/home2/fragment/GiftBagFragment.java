/*
 * A fragment with no data logic: it inflates fragment_gift_bag once and keeps that view for later
 * onCreateView calls, and its onViewCreated and loadData add nothing to the base class.
 */
package com.soltarix.mktv.home2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseFragment;

public class GiftBagFragment extends BaseFragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gift_bag, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void loadData() {
    }
}
