package com.soltarix.mktv;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soltarix.mktv.view.TopBarView;

/**
 * The base of the older full-screen activities: a FragmentActivity that tells App which activity
 * is on top and whether the app is visible. Its content sits below the older top bar
 * (view.TopBarView), which starts hidden: a screen shows it through getTopBar().
 */
public class BaseFragmentActivity extends FragmentActivity {

    /** This activity, as the context the screens hand on. */
    protected Context hostContext = this;
    /** The screen's class name, used as its log tag. */
    protected String localClassName = getClass().getSimpleName();
    private TopBarView topBar;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topBar = new TopBarView(this);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /** The top bar above the content; null until setContentView has run. */
    public TopBarView getTopBar() {
        return topBar;
    }

    /** Shows the message as a short toast; a null or empty message shows nothing. */
    public void showError(String message) {
        showToast(message);
    }

    /** Shows the message as a short toast, from any thread; a null or empty message shows nothing. */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(BaseFragmentActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Opens the screen with the app's slide-in animation. */
    public void startMKActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.activityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.activityPaused();
    }
}
