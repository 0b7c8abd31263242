/*
 * A ViewPager whose swiping can be turned off with setPagingEnabled. When it is off, both touch
 * handlers return false, so the pager neither takes nor handles touches, and child views still get
 * them.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

  /**
   * Starts true, so the pager behaves like a normal ViewPager until this is changed.
   */
  private boolean pagingEnabled = true;


  public CustomViewPager(Context context) {
    super(context);
  }

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (this.pagingEnabled) {
      return super.onTouchEvent(ev);
    }
    else {
      return false;
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (this.pagingEnabled) {
      return super.onInterceptTouchEvent(ev);
    }
    else {
      return false;
    }
  }

  public void setPagingEnabled(boolean enabled) {
    this.pagingEnabled = enabled;
  }


}
