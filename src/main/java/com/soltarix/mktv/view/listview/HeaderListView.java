package com.soltarix.mktv.view.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import com.soltarix.mktv.R;
import com.soltarix.mktv.view.listview.adapter.HeaderFooterAdapter;

/**
 * 个性化Adapter View
 */
public class HeaderListView extends RecyclerView {

	/**
	 * Set only by initLayoutManager. It stays null when the XML constructors get null attrs.
	 */
	private ListViewLayoutManager layoutManager;
	/**
	 * Wraps the adapter passed to setAdapter. It is null until the first non-null setAdapter.
	 */
	private HeaderFooterAdapter headerAdapter;
	/**
	 * Registered on the wrapped adapter, not on headerAdapter. It must be unregistered from that
	 * same adapter.
	 */
	private AdapterDataObserver dataObserver;
	
	/**
	 * 构造方法
	 * @param context 上下文
	 * @param attrs 参数
	 * @param defStyle 风格
	 */
	public HeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs);
	}

	/**
	 * 构造方法
	 * @param context 上下文
	 * @param attrs 参数
	 */
	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}

	/**
	 * 构造方法
	 * @param context 上下文
	 */
	public HeaderListView(Context context) {
		super(context);
        // This constructor has no attributes to read, so the orientation is always vertical.
        initLayoutManager(LinearLayoutManager.VERTICAL);
	}
	
	/**
	 * Reads the orientation from attribute index 0, defaulting to vertical. With null attrs no
	 * layout manager is set at all.
	 */
	private void loadAttributes(AttributeSet attrs){
		if(attrs != null){
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.HeaderListView);
			int layout_orientation = typedArray.getInt(0, LinearLayoutManager.VERTICAL);
			// The value is read before recycle, because a recycled TypedArray must not be used.
			typedArray.recycle();
			initLayoutManager(layout_orientation);
		}
	}
	
	/**
	 * Each call replaces the layout manager.
	 */
	private void initLayoutManager(int orientation){
		layoutManager = new ListViewLayoutManager(getContext(), orientation, false);
        setLayoutManager(layoutManager);
        
        // Lets the pool keep up to 15 holders of view type 0.
        getRecycledViewPool().setMaxRecycledViews(0, 15);
	}
	
	/**
	 * 替换Adapter
	 * @param adapter {@link RecyclerView.Adapter}
	 */
	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		// A null adapter detaches the current wrapper and its observer, and sets no new one.
		if (adapter == null) {
			// Unregistering stops the old adapter's changes from still reaching the old wrapper.
			if (headerAdapter != null && dataObserver != null) {
				headerAdapter.getWrappedAdapter().unregisterAdapterDataObserver(dataObserver);
				headerAdapter.clear();
				dataObserver = null;
			}

			super.setAdapter(null);
		}
		else {
			if (headerAdapter != null && dataObserver != null) {
				headerAdapter.getWrappedAdapter().unregisterAdapterDataObserver(dataObserver);
				headerAdapter.clear();
			}

			// A new wrapper starts with no headers, footers, listener or empty view. Set them
			// again after each setAdapter.
			headerAdapter = new HeaderFooterAdapter(adapter);
			dataObserver = new HeaderDataObserver();

			// Registered before super.setAdapter, so changes from the wrapped adapter are
			// forwarded from the start.
			adapter.registerAdapterDataObserver(dataObserver);
			super.setAdapter(headerAdapter);
		}
	}
	/**
	 * 头部变化监听器
	 * @param listener {@link HeaderFooterAdapter.HeaderFooterListener}
	 */
	public void setHeaderChangeListener(HeaderFooterAdapter.HeaderFooterListener listener)
	{
		// Requires a prior non-null setAdapter, because headerAdapter is null before it.
		headerAdapter.setListener(listener);
	}
	/**
	 * 异常捕获
	 * @param info {@link AccessibilityNodeInfo}
	 */
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		try {
			super.onInitializeAccessibilityNodeInfo(info);
		}
		catch (NullPointerException e) {
			// weak attempt at preventing crashes
		}
	}
	/**
	 * 设置EmptyView
	 * @param emptyView {@link View}
	 */
	public void setEmptyView(View emptyView) {
		// A view can have only one parent, so it is detached before the adapter shows it as the
		// empty view.
		if (emptyView.getParent() != null) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}

		// Requires a prior non-null setAdapter.
		headerAdapter.setEmptyView(emptyView);
	}
	/**
	 * 获取LayoutManager
	 * @return {@link ListViewLayoutManager}
	 */
	@Override
	public ListViewLayoutManager getLayoutManager()
	{
		// Returns the typed field, which is null if initLayoutManager never ran.
		return layoutManager;
	}
	/**
	 * Shifts wrapped-adapter positions by the header count. For example, with 2 headers an insert
	 * at wrapped position 0 is reported at position 2. An insert into an empty wrapped adapter, or
	 * a removal that empties it, reloads the whole list, because the empty view's slot comes or goes.
	 */
	private class HeaderDataObserver extends AdapterDataObserver {

		@Override
		public void onChanged() {
			headerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int
				itemCount)
		{
			headerAdapter.notifyItemRangeChanged(headerAdapter.toAdapterPosition(positionStart), itemCount);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int
				itemCount)
		{
			if (headerAdapter.getWrappedAdapter().getItemCount() == itemCount) {
				headerAdapter.notifyDataSetChanged();
				return;
			}
			headerAdapter.notifyItemRangeInserted(headerAdapter.toAdapterPosition(positionStart), itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart,
									   int
											   itemCount)
		{
			if (headerAdapter.getWrappedAdapter().getItemCount() == 0) {
				headerAdapter.notifyDataSetChanged();
				return;
			}
			headerAdapter.notifyItemRangeRemoved(headerAdapter.toAdapterPosition(positionStart), itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition,
									 int toPosition, int itemCount)
		{
			headerAdapter.notifyItemMoved(headerAdapter.toAdapterPosition(fromPosition), headerAdapter.toAdapterPosition(toPosition));
		}
	}
}
