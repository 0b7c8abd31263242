package com.soltarix.mktv.common.util;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * The bases of the app's screens and fragments: every activity is an AppCompatActivity (the app
 * theme is Theme.AppCompat) and every fragment a support Fragment.
 */
public class TransitionHelper {

    private TransitionHelper() {
    }

    /** The base of the app's activities. */
    public static class BaseActivity extends AppCompatActivity {
    }

    /** The base of the app's fragments. */
    public static class TransitionBase extends Fragment {
    }
}
