/*
 * A single-selection list of users, where selectedId 0 means nothing is selected. When nothing is
 * selected and the user has never cleared a selection, binding the row at adapter position 0
 * selects it. Tapping the selected row clears the selection, and tapping any other row selects it.
 * Every change, including the automatic one, is reported to OnSelectListener with the id and name.
 */
package com.soltarix.mktv.gift.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class DirectionalPlayAdapter extends SingleLayoutAdapter<DirectionalPlayBean> {
    private OnSelectListener selectListener;
    private int selectedId;
    private String selectedName;
    /**
     * Set once the user deselects a row, it stops the first row being selected again
     * automatically. Nothing in this class sets it back to false.
     */
    private boolean selectionCleared;

    public void setSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public DirectionalPlayAdapter(List<DirectionalPlayBean> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, final DirectionalPlayBean bean) {
        final AsyncImageView headView = (AsyncImageView) holder.getView(R.id.header_icon);
        final ImageView selectorBg = (ImageView) holder.getView(R.id.selector_bg);
        TextView name = (TextView) holder.getView(R.id.user_name);
        if (bean.getAvatar() != null && !bean.getAvatar().equals(headView.getTag())) {
            headView.setImageUriStr(bean.getAvatar());
            headView.setTag(bean.getAvatar());
        } else if (bean.getAvatar() == null) {
            headView.setImageDrawable(null);
            headView.setTag(null);
        }
        name.setText(bean.getNickname());
        //尚未选中任何用户时，自动选中第一个用户
        if (selectedId == 0 && !selectionCleared && holder.getAdapterPosition() == 0) {
            // Because this runs inside binding, the listener can be called while rows are being
            // drawn, not only on taps.
            setSelected(bean.getId(), bean.getNickname());
            if (selectListener != null) {
                selectListener.onSelected(getSelectedId(), selectedName);
            }
        }
        // Both branches are needed because rows are recycled, and a reused row may still show an
        // earlier highlight.
        if (bean.getId() == getSelectedId()) {
            selectorBg.setVisibility(View.VISIBLE);
        } else {
            selectorBg.setVisibility(View.GONE);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselecting only hides this row's highlight, since no other row is highlighted.
                // Selecting refreshes every row so the previously chosen row loses its highlight.
                if (getSelectedId() != 0 && getSelectedId() == bean.getId()) {//取消选中
                    setSelected(0, "");
                    selectionCleared = true;
                    selectorBg.setVisibility(View.GONE);
                } else {//选中
                    setSelected(bean.getId(), bean.getNickname());
                    selectorBg.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }
                if (selectListener != null) {
                    selectListener.onSelected(getSelectedId(), selectedName);
                }
            }
        });
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Only stores the id and name. It neither redraws rows nor calls the listener.
     */
    public void setSelected(int selectedId, String name) {
        this.selectedId = selectedId;
        this.selectedName = name;
    }

    public interface OnSelectListener {
        void onSelected(int selectedId, String name);
    }
}
