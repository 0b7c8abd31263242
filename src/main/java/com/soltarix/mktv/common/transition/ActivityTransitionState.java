package com.soltarix.mktv.common.transition;

/** Whether the pop-up screen now open came in with a shared-element transition. */
public class ActivityTransitionState {
    /** The task layer was opened with a transition from a view of the screen below. */
    public static boolean withTransition;
    /** The mall layer was opened with a transition from a view of the screen below. */
    public static boolean needTransition;

    private ActivityTransitionState() {
    }
}
