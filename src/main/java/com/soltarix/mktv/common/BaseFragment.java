/*
 * Base fragment that joins a one-time lazy load with visibility tracking passed on to a
 * VisibilityHelper, and adds UI helpers for toasts, one progress dialog and the activity start
 * animation. Visibility hints and onActivityCreated can come in either order. Whichever comes
 * second triggers dispatchFirstVisible. The created flag is cleared in onDestroyView, but
 * lazyLoaded is not. Dialog and toast work is posted to the host activity's UI thread and is
 * skipped when no activity is attached.
 */
package com.soltarix.mktv.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.TransitionHelper;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.LoadingDialog;
import com.soltarix.mktv.view.custom.ToastUtils;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;

/**
 * Base fragment that runs loadData once, the first time it is visible with its activity created
 * (a visible hint that comes earlier waits for onActivityCreated), and passes
 * lifecycle and visibility calls on to a VisibilityHelper. The Scrollable overrides are empty
 * defaults.
 */
public abstract class BaseFragment extends TransitionHelper.TransitionBase implements VisibilityHelper.VisibilityListener, CanScrollVerticallyDelegate, OnFlingOverListener{

    protected Context context;
    /**
     * Set only after loadData returns and never reset, so a recreated view on the same instance
     * does not load again.
     */
    private boolean lazyLoaded = false;
    private BaseDialog progressDialog;
    /**
     * True from onActivityCreated until onDestroyView; a visible hint only triggers the load while
     * this is true.
     */
    protected boolean created = false;
    protected boolean visibleToUser;

    /**
     * Keeps its own visible state and lazy flag, read by isLazyLoaded and dispatchVisibility
     * below.
     */
    private VisibilityHelper visibilityHelper = new VisibilityHelper(this, this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a visible hint arriving between onDestroyView and the next onActivityCreated
        // does not load into a missing view.
        created = false;
        // Closes a dialog still showing so it does not outlive the view it belongs to.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The helper gets the hint before this class updates its own flags.
        visibilityHelper.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visibleToUser = true;
            if (created) {
                dispatchFirstVisible();
            }
        } else {
            visibleToUser = false;
            // Runs on every false hint, including one sent before the fragment was ever visible.
            onInvisible();
        }
    }

    protected void dispatchFirstVisible() {
        if (!lazyLoaded) {
            loadData();
            lazyLoaded = true;
        }
    }

    protected void onInvisible() {

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applies the app's enter animation after each activity start from this fragment.
        getActivity().overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    /**
     * 弹出Toast提示消息
     * @param message   消息体
     */
    public void showToast(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A null or empty message shows nothing.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.makeToast(message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void showProgress(final String message) {
        showProgress(message, true);
    }

    public void showProgress(final String message, final boolean cancelable) {
        // Uses this class's runOnUiThread, so no dialog is made when the fragment has no activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call makes a new dialog and replaces the field, after closing any earlier
                // one that is still showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new LoadingDialog(getContext(), message);
                progressDialog.setCancelable(cancelable);
                progressDialog.setCanceledOnTouchOutside(cancelable);
                progressDialog.show();
            }
        });
    }

    public void dismissProgress() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    public TopBarView getTopBar() {
        if (getActivity() != null) {
            // The host must be a BaseCompatActivity, or this cast throws ClassCastException.
            return ((BaseCompatActivity)getActivity()).getTopBar();
        }
        return null;
    }

    public void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        visibilityHelper.onActivityCreated();
        created = true;
        if (visibleToUser) {
            dispatchFirstVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visibilityHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibilityHelper.onPause();
    }

    @Override
    public void dispatchVisibility(boolean visibility) {
        // Both values are read before the helper updates. For example, hidden with no lazy load
        // yet, dispatchVisibility(true) gives wasVisible=false and firstVisible=true. If the
        // helper then reports visible, subclasses get (true, true). A repeat with an unchanged
        // state triggers no callback.
        boolean wasVisible = visibilityHelper.isVisible();
        boolean firstVisible = visibility && !visibilityHelper.isLazyLoaded();
        visibilityHelper.dispatchVisibility(visibility);
        if (wasVisible != visibilityHelper.isVisible()) {
            dispatchVisibilityChanged(visibility, firstVisible);
        }
    }

    /**
     * The fragment became seen or stopped being seen; isFirstVisible is true the first time it is
     * seen. Subclasses override to react.
     */
    public void dispatchVisibilityChanged(boolean isVisible, boolean isFirstVisible) {
    }

    @Override
    public boolean isLazyLoaded() {
        return visibilityHelper.isLazyLoaded();
    }

    @Override
    public void setUserVisibleHintSuper(boolean isVisibleToUser) {
        // Calls only Fragment's own setUserVisibleHint, skipping the flag and helper work in the
        // override above.
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void refresh(boolean refreshFromStart, boolean showRefreshing) {
        // 子类填充
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // 子类填充
        return false;
    }

    @Override
    public void onFlingOver(int distance, long duration) {
        // 子类填充
    }

    /** Whether the page's content can still scroll in the direction (the canScrollVertically answer). */
    public boolean canScrollUp(int direction) {
        return canScrollVertically(direction);
    }

    /** Takes over the rest of a fling: distance and time left (the onFlingOver hand-over). */
    public void scrollBy(int distance, long duration) {
        onFlingOver(distance, duration);
    }
}
