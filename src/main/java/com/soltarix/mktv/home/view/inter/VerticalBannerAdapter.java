package com.soltarix.mktv.home.view.inter;

import android.view.View;

import java.util.List;

public abstract class VerticalBannerAdapter<T> {

    private List<T> items;

    public VerticalBannerAdapter() {
    }

    public VerticalBannerAdapter(List<T> items) {
        this.items = items;
    }


    /**
     * Package-private, so only classes in this package can attach an observer.
     */
    void setObserver(DataObserver observer) {
        this.observer = observer;
    }

    public interface DataObserver {

    }

    private DataObserver observer;

    /**
     * get item count.
     *
     * @return the number of items, 0 if there are none
     */
    public int getCount() {
        // A null item list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * get item.
     *
     * @param position the position need get data
     * @return item for position
     */
    public T getItem(int position) {
        // Callers should check getCount first, since a missing list or an out-of-range position
        // throws here.
        return items.get(position);
    }

    /**
     * create a view for the banner
     *
     * @param parent the banner the view is created for
     */

    public abstract View createView(VerticalBannerView parent);

    /**
     * bind the item's data to the view
     *
     * @param view the view created in {@link #createView(VerticalBannerView)}
     * @param item data to show in the view
     */
    public abstract void bindView(View view, T item);

}
