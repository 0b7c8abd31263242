/*
 * Builds one settings row for each createItemView call from a single row layout, and shows or
 * hides each part of it from the arguments. Each returned view carries its ItemViewHolder as its
 * tag, so callers can reach the parts later, such as the right icons and button that start hidden.
 * A row built with a listener reports its position when tapped, through ItemClickListener. A row
 * built without one gets a white background and no click handler.
 */
package com.soltarix.mktv.setting.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.view.SwitchButton;

/**
 *  设置项视图构建器
 */
public class SettingItemInflater {

    private int layoutRes;

    private LayoutInflater inflater;

    private Context context;

    private ViewGroup parent;

    /**
     * The inflater is fetched once here and reused for every row.
     */
    public SettingItemInflater(int layoutRes, ViewGroup parent, Context context) {
        this.layoutRes = layoutRes;
        this.context = context;
        this.parent = parent;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * position is not checked; it is only handed back to the listener on click. Resource ids at or
     * below 0, and null or empty strings, hide their view. For example, iconRes 0 with title
     * "Cache" gives a row with text and no icon.
     */
    public View createItemView(int position, OnItemClickListener listener,int iconRes,
                               String title, String detail, String rightTitle,
                               int arrowRes, boolean showDivider, boolean showRedPoint, boolean showSwitchBtn) {

        // With false, the row uses parent only for its layout params and is not attached to it, so
        // the caller must add the returned view.
        View convertView = inflater.inflate(layoutRes, parent, false);
        ItemViewHolder holder = new ItemViewHolder();

        holder.root = (RelativeLayout) convertView.findViewById(R.id.set_root_ly);
        holder.icon = (ImageView) convertView.findViewById(R.id.set_imageview_img);
        holder.titleText = (TextView) convertView.findViewById(R.id.set_textview_title);
        holder.detailText = (TextView) convertView.findViewById(R.id.set_textview_detail);
        holder.rightTitleText = (TextView) convertView.findViewById(R.id.set_textview_right_title);

        holder.rightIcon1 = (ImageView) convertView.findViewById(R.id.set_imageview_right_1);
        holder.rightIcon2 = (ImageView) convertView.findViewById(R.id.set_imageview_right_2);
        holder.rightIcon3 = (ImageView) convertView.findViewById(R.id.set_imageview_right_3);

        holder.arrowIcon = (ImageView) convertView.findViewById(R.id.set_imageview_right_arrow);
        holder.rightButton = (Button) convertView.findViewById(R.id.set_btn_right);

        holder.switchButton = (SwitchButton) convertView.findViewById(R.id.set_switch_btn);
        // The divider is only ever hidden here; true leaves whatever visibility the layout gives
        // it.
        View viewDivider = (View) convertView.findViewById(R.id.set_view_divider);

        if( showDivider == false ){
            viewDivider.setVisibility(View.GONE);
        }

        // Resource ids are positive, so 0 means the row has no icon.
        if( iconRes > 0 ){
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(iconRes);
        }else {
            holder.icon.setVisibility(View.GONE);
        }

        if( title != null && title.length() > 0 ){
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(title);
        }else {
            holder.titleText.setVisibility(View.GONE);
        }

        if( detail != null && detail.length() > 0 ){
            holder.detailText.setVisibility(View.VISIBLE);
            holder.detailText.setText(detail);
        }else {
            holder.detailText.setVisibility(View.GONE);
        }

        if( rightTitle != null && rightTitle.length() > 0 ){
            holder.rightTitleText.setVisibility(View.VISIBLE);
            holder.rightTitleText.setText(rightTitle);
        }else {
            holder.rightTitleText.setVisibility(View.GONE);
        }

        if( arrowRes > 0 ){
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(arrowRes);
        }else{
            holder.arrowIcon.setVisibility(View.GONE);
        }

        // Only the switch's visibility is set here; the caller sets its checked state through the
        // holder.
        if(showSwitchBtn){
            holder.switchButton.setVisibility(View.VISIBLE);
        }else{
            holder.switchButton.setVisibility(View.GONE);
        }

        // The extra right icons and the button always start hidden, because createItemView takes
        // no values for them.
        holder.rightIcon1.setVisibility(View.GONE);
        holder.rightIcon2.setVisibility(View.GONE);
        holder.rightIcon3.setVisibility(View.GONE);
        holder.rightButton.setVisibility(View.GONE);

        // Tagging the holder lets callers get it back with getTag and fill the parts hidden above.
        convertView.setTag(holder);

        if( showRedPoint == false ){
            holder.titleText.setCompoundDrawables(null, null, null, null);
        }else{
            Drawable nav_up=holder.titleText.getContext().getResources().getDrawable(R.drawable.red_point_shape);
            // setCompoundDrawables draws with the drawable's own bounds, so these are set to its
            // minimum size first; without them the dot would not show. It sits to the right of the
            // title.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            holder.titleText.setCompoundDrawables(null, null, nav_up, null);
        }

        // Only rows with a listener respond to taps.
        if (listener != null) {
            convertView.setOnClickListener(new ItemClickListener(position, listener));
        } else {
            holder.root.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * Holds one row's position so the shared listener learns which row was tapped. A null listener
     * makes the tap do nothing.
     */
    private final class ItemClickListener implements View.OnClickListener {

        private int position;
        private OnItemClickListener listener;

        public ItemClickListener(int position, OnItemClickListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

    /**
     * Direct references to each part of a row, looked up once when the row is created and kept as
     * its tag.
     */
    public static class ItemViewHolder {
        public RelativeLayout root;
        public ImageView icon;
        public TextView titleText;
        public TextView detailText;
        public TextView rightTitleText;
        public ImageView rightIcon1;
        public ImageView rightIcon2;
        public ImageView rightIcon3;
        public ImageView arrowIcon;
        public Button rightButton;
        public SwitchButton switchButton;
    }

    /**
     * Receives the position that was passed to createItemView for the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int postion);
    }
}
