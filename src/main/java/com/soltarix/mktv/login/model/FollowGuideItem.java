/*
 * Pairs one User with a boolean marking whether it is selected; accessors only, with no logic, and
 * the flag starts false.
 */
package com.soltarix.mktv.login.model;

import com.soltarix.mktv.play.model.User;

public class FollowGuideItem {
    private boolean isSelect;
    private User mUser;

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }
}
