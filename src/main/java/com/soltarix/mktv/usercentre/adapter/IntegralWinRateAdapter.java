/*
 * Binds per-game win statistics into the same item_integral_trophy layout that the cups adapter
 * uses: the game icon, the game name, then wins, losses and the win rate in the second to fourth
 * text views. The first row hides its divider. A null record or game leaves the row's views as
 * they were.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.image.RoundedImageLoader;
import com.soltarix.mktv.usercentre.model.IntegralWinRateBean;
import com.soltarix.mktv.view.recyclerview.adapter.CommonViewHolder;
import com.soltarix.mktv.view.recyclerview.adapter.SingleLayoutAdapter;

import java.util.List;

/**
 * 功能描述：获取用户战绩中的胜率
 */
public class IntegralWinRateAdapter extends SingleLayoutAdapter<IntegralWinRateBean.WinRate> {


    public IntegralWinRateAdapter(List<IntegralWinRateBean.WinRate> datas) {
        super(datas, R.layout.item_integral_trophy);
    }

    @Override
    public void convert(CommonViewHolder holder, IntegralWinRateBean.WinRate models) {
        View divider = holder.getView(R.id.item_integral_center_divider);
        ImageView data_iv = holder.getView(R.id.item_integral_center_data_iv);
        TextView data_1_tv = holder.getView(R.id.item_integral_center_data_1_tv);
        TextView data_2_tv = holder.getView(R.id.item_integral_center_data_2_tv);
        TextView data_3_tv = holder.getView(R.id.item_integral_center_data_3_tv);
        TextView data_4_tv = holder.getView(R.id.item_integral_center_data_4_tv);
        // Only the row at position 0 hides the divider, and all later rows show it.
        if (getCurrentPosition() == 0){
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        if (models != null && models.getGame() != null) {

            String cup_url = models.getGame().getSmIcon();
            RoundedImageLoader.load(App.getContext(),
                    cup_url, R.drawable.default_cup_bg, R.drawable.default_cup_bg, 10, data_iv);

            String name = models.getGame().getName();
            // TextUtils.isEmpty treats null and "" alike, so the title is never set to null.
            data_1_tv.setText(TextUtils.isEmpty(name) ? "" : name);//显示主标题信息
            data_2_tv.setText(String.valueOf(models.getWon()));//显示副标题信息

            data_3_tv.setText(String.valueOf(models.getLost()));//显示副标题信息

            // String.valueOf prints the win rate as stored, and no percent sign is added here.
            data_4_tv.setText(String.valueOf(models.getWinRate()));//显示副标题信息
        }

    }
}
