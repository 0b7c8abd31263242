/*
 * Feeds a VerticalBannerView with upcoming programs. The banner asks getCount and getItem for the
 * item to show, creates its reusable line views with createView and fills them in bindView. The
 * list is held as given and replaced only through setData, which does not redraw anything by
 * itself.
 */
package com.soltarix.mktv.home.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.home.model.ProgramBean;
import com.soltarix.mktv.home.view.inter.VerticalBannerAdapter;
import com.soltarix.mktv.home.view.inter.VerticalBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The upcoming programs in the recommend header's vertical banner: one line a program with its
 * start time, title and how many users want to watch it.
 */
public class AppointmentAdapter extends VerticalBannerAdapter<ProgramBean> {

    /**
     * Never null, because setData swaps a null argument for an empty list, so getCount can call
     * size() directly.
     */
    private List<ProgramBean> programs = new ArrayList<>();

    public AppointmentAdapter(List<ProgramBean> programs) {
        setData(programs);
    }

    /**
     * Shows the given programs; null shows none.
     */
    public void setData(List<ProgramBean> list) {
        programs = list == null ? new ArrayList<ProgramBean>() : list;
    }

    public List<ProgramBean> getData() {
        return programs;
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public ProgramBean getItem(int position) {
        return programs.get(position);
    }

    @Override
    public View createView(VerticalBannerView parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // One line per item, so a long title does not wrap inside the banner's single row.
        textView.setSingleLine(true);
        return textView;
    }

    @Override
    public void bindView(View view, ProgramBean item) {
        if (item == null) {
            return;
        }
        // The line reads start time, title and booked count, separated by two spaces; with a null
        // title and order_num 12 it becomes the formatted time, four spaces, then "12人想看".
        String time = DateUtils.formatTime(item.getTime(), "HH:mm");
        ((TextView) view).setText(time + "  " + (item.getTitle() == null ? "" : item.getTitle())
                + "  " + item.getOrder_num() + "人想看");
    }
}
