package com.soltarix.mktv.common;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Works out whether a fragment is really seen: resumed, with the user-visible hint, and inside a
 * parent fragment that is seen too (pages of a ViewPager inside a ViewPager). Changes are handed on
 * to the child fragments that listen as well. isLazyLoaded tells whether it has been seen once.
 */
public class VisibilityHelper {

    /** A fragment that takes part: BaseFragment implements it. */
    public interface VisibilityListener {
        /** The fragment became seen (true) or stopped being seen (false). */
        void dispatchVisibility(boolean visibility);

        boolean isLazyLoaded();

        /** Sets the fragment's own user-visible hint without the extra work of its override. */
        void setUserVisibleHintSuper(boolean isVisibleToUser);
    }

    private final Fragment fragment;
    private final VisibilityListener listener;
    private boolean visible;
    private boolean lazyLoaded;

    public VisibilityHelper(Fragment fragment, VisibilityListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (fragment.isResumed()) {
            dispatchVisibility(isVisibleToUser && isParentVisible());
        }
    }

    public void onActivityCreated() {
        if (fragment.isResumed() && fragment.getUserVisibleHint() && isParentVisible()) {
            dispatchVisibility(true);
        }
    }

    public void onResume() {
        if (fragment.getUserVisibleHint() && !fragment.isHidden() && isParentVisible()) {
            dispatchVisibility(true);
        }
    }

    public void onPause() {
        dispatchVisibility(false);
    }

    /** Records the change and hands it on to the child fragments that are shown. */
    public void dispatchVisibility(boolean visibility) {
        if (visible == visibility) {
            return;
        }
        visible = visibility;
        if (visibility) {
            lazyLoaded = true;
        }
        if (!fragment.isAdded()) {
            return;
        }
        List<Fragment> children = fragment.getChildFragmentManager().getFragments();
        for (Fragment child : children) {
            if (child instanceof VisibilityListener && child.getUserVisibleHint() && !child.isHidden()) {
                ((VisibilityListener) child).dispatchVisibility(visibility);
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLazyLoaded() {
        return lazyLoaded;
    }

    private boolean isParentVisible() {
        Fragment parent = fragment.getParentFragment();
        if (parent == null) {
            return true;
        }
        return parent.getUserVisibleHint() && !parent.isHidden() && parent.isResumed();
    }
}
