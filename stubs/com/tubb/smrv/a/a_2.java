/*
 * Stand-in for SwipeMenuRecyclerView (com.tubb.smrv), under the shrunk name the app uses: told how
 * far a SwipeMenuLayout's menus are open while it is swiped (0 closed, 1 fully open); a for the
 * begin-side (left) menu, b for the end-side (right) menu.
 */
package com.tubb.smrv.a;

import com.tubb.smrv.SwipeMenuLayout;

public interface a_2 {
    void a(SwipeMenuLayout swipeMenuLayout, float fraction);

    void b(SwipeMenuLayout swipeMenuLayout, float fraction);
}
