/*
 * Adds an optional, stricter horizontal-swipe test to CustomViewPager's touch interception,
 * switched on by setEnableIntercept. When enabled it records the down point, then on each move
 * claims the gesture once horizontal travel passes the paging touch slop and exceeds twice the
 * vertical travel. Otherwise, or when disabled, the parent pager decides.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ViewPagerParent extends CustomViewPager {

	private int touchSlop;
	private float downX;
	private float lastX;
	private float downY;
	private float lastY;
	/**
	 * -1 means no pointer is being tracked yet, so moves are ignored until a down arrives.
	 */
	private int activePointerId = -1;
	private boolean interceptEnabled = false;

	public ViewPagerParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop();
	}

	public ViewPagerParent(Context context) {
		super(context);
		initTouchSlop();
	}

	private void initTouchSlop() {
		final ViewConfiguration configuration = ViewConfiguration.get(
			ViewPagerParent.this.getContext());
		touchSlop = ViewConfigurationCompat
			.getScaledPagingTouchSlop(configuration);
	}

	public void setEnableIntercept(boolean enable) {
		interceptEnabled = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean bRet = false;
		try {
			if (interceptEnabled) {
				final int action = ev.getAction();
				float x, y, diffX, diffY;
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						lastX = downX = ev.getX();
						lastY = downY = ev.getY();
						activePointerId = MotionEventCompat.getPointerId(ev, 0);
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						if (activePointerId != -1) {
							int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
							x = MotionEventCompat.getX(ev, pointerIndex);
							y = MotionEventCompat.getY(ev, pointerIndex);
							// Horizontal travel is measured from lastX, vertical travel from
							// downY. With slop 16, a down at (100, 200) and a move to (130, 210)
							// give diffX 30 > 16 and 15 > 10, so the gesture is intercepted.
							diffX = x - lastX;
							diffX = Math.abs(diffX);
							diffY = y - downY;
							diffY = Math.abs(diffY);
							// 横向滑动明显大于纵向时拦截
							if (diffX > touchSlop) {
								if (diffX * 0.5f > diffY) {
									bRet = true;
									if (x - lastX > 0) {
										// lastX is reset to one slop past the down point, for
										// example 100 + 16 = 116, rather than to the current x.
										lastX = downX + touchSlop;
									} else {
										lastX = downX - touchSlop;
									}
									lastY = y;
								}
							}
						}
						break;
					}
				}
			}
			if (!bRet) {
				bRet = super.onInterceptTouchEvent(ev);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
}
