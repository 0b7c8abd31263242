package com.soltarix.mktv.view.listview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

/**
 * 居家布局管理器
 */
public class ListViewLayoutManager extends LinearLayoutManager {
	private static final String TAG = ListViewLayoutManager.class.getSimpleName();
	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public ListViewLayoutManager(Context context) {
		super(context);
	}
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param orientation 方向
	 * @param reverseLayout 是否相反布局
	 */
	public ListViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param attrs 参数
	 * @param defStyleAttr 风格
	 * @param defStyleRes 风格资源
	 */
	public ListViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	/**
	 * 布局内容
	 * @param recycler {@link RecyclerView.Recycler}
	 * @param state {@link RecyclerView.State}
	 */
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// hacky solution to prevent crashes
		try {
			// An IndexOutOfBoundsException here is logged and not rethrown. The layout pass simply
			// ends early.
			super.onLayoutChildren(recycler, state);
		}
		catch (IndexOutOfBoundsException ex) {
			Log.e(TAG, "ListViewLayoutManager onLayoutChildren IndexOutOfBoundsException:"+ex.toString());
		}
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		try {
			// A NullPointerException while filling the event is logged and the event is still sent
			// as far as it got.
			super.onInitializeAccessibilityEvent(event);
		}
		catch (NullPointerException ignored) {
			Log.e(TAG, "ListViewLayoutManager onInitializeAccessibilityEvent NullPointerException:"+ignored.toString());
		}
	}


}
