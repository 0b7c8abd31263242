package com.soltarix.mktv.view;

import android.view.View;
import android.view.WindowManager;

/**
 * A web page over a see-through window; the page can ask for the whole screen (mkFullScreen),
 * which hides the status bar and the top bar.
 */
public class TranslucentHtml5Activity extends TreasureHtml5Activity {

    public void enterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        hideNavigationBar();
    }
}
