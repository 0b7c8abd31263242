/*
 * Presents one page of a GiftList as a grid, where grid position p on page n maps to gift index n
 * * pageSize + p. The selection is stored as a page and index pair, so only one gift is
 * highlighted across all pages. Clicking a gift that is not already selected updates the cell,
 * stores the selection, refreshes the grid, calls the click listener and posts an IndexedValue
 * with key 13 on the default EventBus. setMode and setSelection both trigger a full rebind.
 */
package com.soltarix.mktv.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.IndexedValues;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.GiftList;
import com.soltarix.mktv.gift.view.GiftListPanelItem;

import org.greenrobot.eventbus.EventBus;

public class GiftGridAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private GiftList gifts;

    private int page;
    private int pageSize;

    /**
     * Both values start at -1, which matches no cell, so no gift is highlighted until one is
     * chosen.
     */
    private int selectedIndex = -1;
    private int selectedPage = -1;

    private String source;

    private OnGiftClickListener clickListener;

    private boolean selectable = true;

    private int mode;
    private int theme;

    public GiftGridAdapter(Context context, GiftList gifts, int page, int pageSize, String source,
                           int mode, int theme, OnGiftClickListener clickListener) {
        this.context = context;
        this.gifts = gifts;
        this.inflater = LayoutInflater.from(context);
        this.page = page;
        this.pageSize = pageSize;
        this.source = source;
        this.mode = mode;
        this.theme = theme;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Full pages hold pageSize items, and the last page holds what remains. For example, with
        // 20 gifts and a pageSize of 8, page 0 gives 8 and page 2 gives 20 - 16 = 4.
        return gifts.size() > (page + 1) * pageSize ? pageSize : (gifts.size() - page * pageSize);
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the gift's absolute index in the whole list, not its position on this page.
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = createItemView(position, parent);
            // The view is tagged with itself, so a recycled convertView comes back unchanged
            // through its tag and is simply bound again.
            view.setTag(view);
        } else {
            view = (View) convertView.getTag();
        }
        bindItem(view, position, page, pageSize);
        return view;
    }

    private View createItemView(int position, ViewGroup parent) {
        return inflater.inflate(R.layout.gift_item_view, parent, false);
    }

    private void bindItem(View view, int position, int page, int pageSize) {
        // Only a GiftListPanelItem root is bound. Any other inflated root is returned with no
        // content.
        if (view instanceof GiftListPanelItem) {
            final GiftListPanelItem item = (GiftListPanelItem) view;
            item.bind(gifts.get(this.page * this.pageSize + position),
                    position,
                    page,
                    gifts.size(),
                    source,
                    mode,
                    theme);

            // Reapplies the stored selection on every bind, so recycled cells show the current
            // highlight.
            item.updateSelection(selectedIndex, selectedPage);

            item.setLongClickable(false);

            item.setOnClickGift(new GiftListPanelItem.GiftClickListener() {
                @Override
                public void onGiftClick(int inPage, int inPosition, String source, Gift gift) {
                    // Clicking the gift that is already selected does nothing, so a selection can
                    // be changed but not cleared from the grid.
                    if (selectedIndex != inPosition || selectedPage != inPage) {
                        if (selectable) {
                            item.updateSelection(inPage,inPosition);
                            setSelection(inPage, inPosition);
                            if (clickListener != null) {
                                clickListener.onGiftClick(inPage, inPosition, source, gift);
                            }
                            EventBus.getDefault().post(new IndexedValues.IndexedValue<>(13, ""));
                        }
                    }
                }
            });
        }
    }

    public void setSelection(int page, int index) {
        this.selectedPage = page;
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public interface OnGiftClickListener {

        void onGiftClick(int page, int index, String source, Gift gift);
    }
}
