/*
 * Stand-in for SwipeMenuRecyclerView (com.tubb.smrv): told how far a SwipeMenuLayout's menus are
 * open while it is swiped (0 closed, 1 fully open), for the begin-side (left) menu and the
 * end-side (right) menu.
 */
package com.tubb.smrv.listener;

import com.tubb.smrv.SwipeMenuLayout;

public interface SwipeFractionListener {
    void beginMenuSwipeFraction(SwipeMenuLayout swipeMenuLayout, float fraction);

    void endMenuSwipeFraction(SwipeMenuLayout swipeMenuLayout, float fraction);
}
