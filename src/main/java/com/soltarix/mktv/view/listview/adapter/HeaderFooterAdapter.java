/*
 * Wraps another RecyclerView adapter and lays out rows as headers, then the wrapped items, then
 * footers. When the wrapped adapter counts as empty and an empty view is set, the rows are the
 * headers, a single empty-view row, then the footers. Positions shift by the header count in both
 * directions, and HeaderListView's data observer uses toAdapterPosition to relay wrapped-adapter
 * changes. Header, footer and empty rows get fixed view types and ids and are built as
 * FixedViewHolder around stored views. Every other type is created and bound by the wrapped
 * adapter, which also receives attach and detach events for all holders.
 */
package com.soltarix.mktv.view.listview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.R;
import com.soltarix.mktv.view.listview.holder.FixedViewHolder;

import java.util.List;

/**
 * 头部尾部Adapter
 * Header view types start at 2054171904, footer view types at 2054172160.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter {

	private View emptyView;
	private RecyclerView.Adapter wrappedAdapter;
	private HeaderFooterListener listener;
	private List<ViewItem> footers;
	private List<ViewItem> headers;

	/**
	 * Receives the header or footer index each time such a row is bound, counted from 0 within its
	 * own group.
	 */
	public interface HeaderFooterListener
	{
		/**
		 * 头部绑定
		 * @param headerIndex
		 */
		void onHeaderBound(int headerIndex);
		/**
		 * 脚部绑定
		 * @param footerIndex
		 */
		void onFooterBound(int footerIndex);
	}

	private class ViewItem {
		View view;
	}

	/**
	 * 构造方法
	 * @param adapter
	 */
	public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
		wrappedAdapter = adapter;
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		// Drops both lists so getHeaderCount and getFooterCount return 0; the wrapped adapter,
		// listener and empty view are kept.
		if (headers != null) {
			headers.clear();
			headers = null;
		}

		if (footers != null) {
			footers.clear();
			footers = null;
		}
	}

	/**
	 * 获取Adapter
	 * @return
	 */
	public RecyclerView.Adapter getWrappedAdapter() {
		return wrappedAdapter;
	}
	/**
	 * 添加头尾监听
	 * @param listener
	 */
	public void setListener(HeaderFooterListener listener) {
		this.listener = listener;
	}
	/**
	 * 设置空显示数据
	 * @param emptyView
	 */
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		// RecyclerView children take RecyclerView.LayoutParams, and MATCH_PARENT lets the single
		// empty row fill the list.
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params);
	}
	/**
	 * 获取头个数
	 * @return
	 */
	public int getHeaderCount() {
		return headers == null ? 0 : headers.size();
	}
	/**
	 * 或的尾部个数
	 * @return
	 */
	public int getFooterCount() {
		return footers == null ? 0 : footers.size();
	}

	private int toWrappedPosition(int position) {
		return position - getHeaderCount();
	}

	/**
	 * Public so HeaderListView can shift observer positions; with 2 headers, wrapped position 3
	 * becomes adapter position 5.
	 */
	public int toAdapterPosition(int position) {
		return getHeaderCount() + position;
	}

	/**
	 * Half-open range: with 2 headers and 5 items, positions 2 through 6 are wrapped and 7 onward
	 * are footers.
	 */
	private boolean isWrappedPosition(int position) {
		return (position >= getHeaderCount()) && (position < (getHeaderCount() + wrappedAdapter.getItemCount()));
	}

	/**
	 * With a PagedAdapter reporting 1 item, itemCount drops to 0, so the empty view shows if one
	 * is set; a plain adapter must report 0 items.
	 */
	private boolean shouldShowEmptyView() {
		int itemCount = wrappedAdapter.getItemCount();

		if (wrappedAdapter instanceof PagedAdapter) {
			//这里定义了可插入脚部加载显示，有个总数减1的拟似控制，来保证不显示或有显示空数据
			itemCount -= 1;
		}

		return emptyView != null && itemCount == 0;
	}

	private int getTotalItemCount() {
		return getHeaderCount() + wrappedAdapter.getItemCount() + getFooterCount();
	}
	/**
	 * 设置对应类型的视窗显示
	 * @param parent
	 * @param viewType
	 * @return
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Checks the empty-view type first, then the header and footer ranges; any other type
		// belongs to the wrapped adapter.
		if (viewType == R.id.empty_view) {
			return new FixedViewHolder(emptyView);
		}
		// handle headers, check for view type
		else if ((getHeaderCount() > 0) && ((viewType - 2054171904) >= 0) && (
				(viewType - 2054171904) < getHeaderCount())) {
			return new FixedViewHolder(headers.get(viewType - 2054171904).view);
		}
		// handle footers, check for view type
		else if ((getFooterCount() > 0) && ((viewType - 2054172160) >= 0) && (
				(viewType - 2054172160) < footers.size())) {
			return new FixedViewHolder(footers.get(viewType - 2054172160).view);
		}
		// handle wrapped adapter
		else {
			return wrappedAdapter.onCreateViewHolder(parent, viewType);
		}
	}
	/**
	 * 布局加载视图
	 * @param holder
	 * @param position
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The empty row is a FixedViewHolder with nothing to bind, so no wrapped bind or listener
		// call happens for it.
		if (shouldShowEmptyView() && position == getHeaderCount()) return;

		if (isWrappedPosition(position)) {
			wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
		}
		else {
			if (position < getHeaderCount()) {
				if (listener != null) {
					listener.onHeaderBound(position);
				}
			}
			else {
				if (listener != null) {
					// With 2 headers and 5 wrapped items, position 7 is reported as footer 0.
					listener.onFooterBound(position - getHeaderCount() - wrappedAdapter.getItemCount());
				}
			}
		}
	}
	/**
	 * 获取子视窗个数
	 * @return
	 */
	@Override
	public int getItemCount() {
		// Example: 1 header, 2 footers and an empty wrapped adapter give 4 rows, with the empty
		// view at position 1.
		return shouldShowEmptyView() ? getHeaderCount() + getFooterCount() + 1 : getTotalItemCount();
	}
	/**
	 * 获取子视窗类型
	 * @return
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == getHeaderCount() && shouldShowEmptyView()) {
			return R.id.empty_view;
		}
		else if (position < getHeaderCount()) {
			return 2054171904 + position;
		}
		else if (position < getHeaderCount() + wrappedAdapter.getItemCount()) {
			return wrappedAdapter.getItemViewType(toWrappedPosition(position));
		}
		else {
			return 2054172160 + (position - getHeaderCount() - wrappedAdapter.getItemCount());
		}
	}

	/**
	 * 获取子视窗ID
	 * @return
	 */
	@Override
	public long getItemId(int position) {
		// Header, footer and empty rows reuse their view-type values as ids, while wrapped rows
		// use the wrapped adapter's own ids.
		if (!hasStableIds()) {
			return RecyclerView.NO_ID;
		}

		if (position == getHeaderCount() && shouldShowEmptyView()) {
			return R.id.empty_view;
		}
		else if (position < getHeaderCount()) {
			return 2054171904 + position;
		}
		else if (position < getHeaderCount() + wrappedAdapter.getItemCount()) {
			return wrappedAdapter.getItemId(toWrappedPosition(position));
		}
		else {
			return 2054172160 + (position - getHeaderCount() - wrappedAdapter.getItemCount());
		}
	}

	/**
	 * Forwarded for every holder, including FixedViewHolders that the wrapped adapter did not
	 * create.
	 */
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		wrappedAdapter.onViewAttachedToWindow(holder);
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		wrappedAdapter.onViewDetachedFromWindow(holder);
	}
}
