package com.soltarix.mktv.common;

import android.os.Bundle;

/**
 * The base of the pop-up screens that spring in over the current one (task and mall layers): a
 * base screen whose content fills the window, without the top bar.
 */
public class BaseAnimationActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTopBarHidden(true);
        super.onCreate(savedInstanceState);
    }
}
