/*
 * A ListView whose sole change is swallowing an IllegalArgumentException raised while it detaches
 * from its window.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 忽略 onDetachedFromWindow 抛出的 IllegalArgumentException
 */
public class ListViewCompat extends ListView {

	@SuppressWarnings("deprecation")
	public ListViewCompat(Context paramContext, AttributeSet paramAttributeSet,
                          int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	@SuppressWarnings("deprecation")
	public ListViewCompat(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public ListViewCompat(Context paramContext) {
		super(paramContext);
	}

	/**
	 * Other exception types still propagate; after a swallowed one, the rest of the superclass
	 * detach work does not run.
	 */
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
			return;
		} catch (IllegalArgumentException localIllegalArgumentException) {
			// ignored
		}
	}
}
