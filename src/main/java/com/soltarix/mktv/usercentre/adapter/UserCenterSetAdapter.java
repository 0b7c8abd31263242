/*
 * Binds each settings entry's title into item_my and passes a tap on the whole row to the listener
 * given to the constructor. The listener receives the entry's title, id, link URL, event name,
 * third-party app id and isThird flag, and decides what to do. The adapter itself takes no action
 * on a tap.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.model.UserCenterSetBean;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

/**
* @Description: 用户中心->我的->设置列表
*/
public class UserCenterSetAdapter extends SingleLayoutAdapter<UserCenterSetBean> {

    public UserCenterSetAdapter(List<UserCenterSetBean> list, UserCenterSetClickListener listener) {
        super(list, R.layout.item_my);
        this.listener = listener;
    }

    @Override
    public void convert(CommonViewHolder holder, final UserCenterSetBean set) {
        TextView titleTv = holder.getView(R.id.item_my_title_iv);
        titleTv.setText(set.title);
        // The whole row view receives the click, not only the title, and a new listener captures
        // this entry on every bind.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, a tap does nothing.
                if (listener != null) {
                    listener.onClick(set.title,set.id, set.linkUrl, set.eventName, set.thirdAppid, set.isThird);
                }
            }
        });
    }

    public interface UserCenterSetClickListener{
        void onClick(String title,int id, String url,String eventName, String thirdAppid,int isThird);
    }

    private UserCenterSetClickListener listener;
}
