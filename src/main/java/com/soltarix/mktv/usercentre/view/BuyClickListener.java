package com.soltarix.mktv.usercentre.view;

import android.text.TextUtils;
import android.view.View;

import com.soltarix.mktv.analytics.EventTracker;
import com.soltarix.mktv.usercentre.model.UserCenterSetBean;
import com.soltarix.mktv.view.TreasureHtml5Activity;

/**
 * The tap on a UserCenterBuyView row: like the entries of the user centre's list, a row whose
 * link is a web address ("http..." or "https...") logs its event and opens that page; any other
 * row does nothing.
 */
class BuyClickListener implements View.OnClickListener {

    private final View row;
    private final UserCenterSetBean bean;
    private final int position;

    BuyClickListener(View row, UserCenterSetBean bean, int position) {
        this.row = row;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (bean == null || TextUtils.isEmpty(bean.linkUrl) || !bean.linkUrl.startsWith("http")) {
            return;
        }
        if (!TextUtils.isEmpty(bean.eventName)) {
            EventTracker.trackEvent(bean.eventName);
        }
        row.getContext().startActivity(TreasureHtml5Activity.createUrlIntent(row.getContext(), bean.title, bean.linkUrl));
    }
}
