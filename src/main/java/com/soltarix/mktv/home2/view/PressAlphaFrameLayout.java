/*
 * Lowers every direct child to 60% opacity while this ConstraintLayout is pressed and restores
 * full opacity on release, so the whole group shows touch feedback together while keeping the
 * normal pressed state from the superclass.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class PressAlphaFrameLayout extends ConstraintLayout {

	public PressAlphaFrameLayout(Context context) {
		super(context);
	}

	public PressAlphaFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PressAlphaFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);

		if (pressed) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setAlpha(0.6f);
			}
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setAlpha(1.0f);
			}
		}
	}
}
