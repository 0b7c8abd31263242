package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.model.MKUser;

/**
 * A recommended anchor in the follow-recommendation grid, and whether it is ticked for the
 * one-tap follow.
 */
public class RecommendFollowItem {

    private MKUser mUser;
    private boolean select;

    public RecommendFollowItem() {
    }

    public RecommendFollowItem(MKUser user, boolean select) {
        this.mUser = user;
        this.select = select;
    }

    public MKUser getmUser() {
        return mUser;
    }

    public void setmUser(MKUser mUser) {
        this.mUser = mUser;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
