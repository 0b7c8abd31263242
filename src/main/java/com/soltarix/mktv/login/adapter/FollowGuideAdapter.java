/*
 * Binds each FollowGuideItem to a row inflated from item_follow_guide, and reuses convertView when
 * the grid passes one in. setItems keeps the list reference it is given rather than a copy.
 * Changes the owner makes to that list therefore show once notifyDataSetChanged runs. The
 * nickname, avatar and tick are set again on every bind, so a recycled row keeps nothing from its
 * earlier item.
 */
package com.soltarix.mktv.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltarix.mktv.R;
import com.soltarix.mktv.login.model.FollowGuideItem;
import com.soltarix.mktv.play.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of recommended users on FollowGuideActivity: avatar, nickname and a tick on the
 * selected ones. It shows the activity's own list, so positions match followItems.
 */
public class FollowGuideAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so that getCount returns 0 before setItems is first called.
     */
    private List<FollowGuideItem> items = new ArrayList<FollowGuideItem>();

    public FollowGuideAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FollowGuideItem> items) {
        this.items = items;
        // Makes the grid ask for its rows again with the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FollowGuideItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when setItems changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // attachToRoot is false because the grid adds the returned row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_follow_guide, parent, false);
        }
        FollowGuideItem item = items.get(position);
        User user = item.getmUser();
        TextView nickNameText = view.findViewById(R.id.txtNickName);
        ImageView logoImage = view.findViewById(R.id.imgLogo);
        ImageView selectedImage = view.findViewById(R.id.imgSelected);
        nickNameText.setText(user == null ? "" : user.getNickname());
        // With no user or an empty avatar, the default header image is set, which also clears an
        // avatar left by a recycled row.
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(context).load(user.getAvatar()).into(logoImage);
        } else {
            logoImage.setImageResource(R.drawable.main_default_header);
        }
        // INVISIBLE rather than GONE keeps the tick's space, so a row has the same layout whether
        // it is selected or not.
        selectedImage.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
