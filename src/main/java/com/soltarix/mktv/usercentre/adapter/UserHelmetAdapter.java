/*
 * Shows exchange options as rows with the cost count, the received count through
 * formatTrimmedCount, the exchange name, the logged-in user's avatar and a level badge. Row taps
 * go to the listener set through setListener. Because every row loads the current user's photo, a
 * user must be logged in while binding, and the listener must be set before a row can be tapped.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.view.View;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.image.AvatarImageLoader;
import com.soltarix.mktv.login.session.LoginManager;
import com.soltarix.mktv.util.NumberFormatUtil;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

public class UserHelmetAdapter extends SingleLayoutAdapter<UserHelmet> {

    private HelmetClickListener listener;

    public void setListener(HelmetClickListener listener) {
        this.listener = listener;
    }

    public UserHelmetAdapter(List<UserHelmet> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, final UserHelmet helmet) {
        holder.setText(R.id.exchange_item_coin, String.valueOf(helmet.getFromItemCount()));
        // Only the received count goes through formatTrimmedCount; the cost count in the line
        // above is shown as plain String.valueOf.
        holder.setText(R.id.send_coin_nums, NumberFormatUtil.formatTrimmedCount(helmet.getToItemCount()));
        holder.setText(R.id.exchange_item_good_name, String.valueOf(helmet.getExchangeName()));
        ImageView head_img = (ImageView) holder.getView(R.id.image_logo);
        // The avatar is the logged-in user's photo, so it is the same on every row and is not
        // taken from the helmet. default_header is passed to the loader together with the photo
        // URL.
        AvatarImageLoader.load(head_img.getContext(), R.drawable.default_header, LoginManager.getUser().getPhoto_url(), head_img);
        setLevelIcon((ImageView) holder.getView(R.id.exchange_item_img), helmet);
        // The click is attached to rl_exchange_root and captures this row's helmet, so the
        // listener receives both the tapped view and the item.
        holder.setOnClickListener(R.id.rl_exchange_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, helmet);
            }
        });
    }

    /**
     * Levels 0, 1 and 2 map to the first, second and third badge drawables. Any other level leaves
     * the image view showing whatever it last had.
     */
    private void setLevelIcon(ImageView view, UserHelmet helmet) {
        switch (helmet.getLevel()) {
            case 0:
                view.setImageResource(R.drawable.user_setting_first);
                break;
            case 1:
                view.setImageResource(R.drawable.user_setting_second);
                break;
            case 2:
                view.setImageResource(R.drawable.user_setting_third);
                break;
            default:
                break;
        }
    }

    public interface HelmetClickListener {
        void onClick(View view, UserHelmet helmet);
    }
}
