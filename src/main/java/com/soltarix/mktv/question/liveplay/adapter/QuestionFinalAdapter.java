/*
 * Shows each winning user of a finished question game as one row of a list, every row a third of
 * the screen wide. The constructor hands the result's winner list to BaseQuickAdapter, which calls
 * convert for each row; convert casts the item and passes it to bindWinner. bindWinner picks one
 * of two view sets in the shared row layout by whether the row's position is even or odd. It shows
 * that set, hides the other, then fills in the photo, nickname, bonus and double-card count.
 */
package com.soltarix.mktv.question.liveplay.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.image.ImageLoader;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.utils.NumberFormatUtil;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class QuestionFinalAdapter extends BaseQuickAdapter
{
    private QuestionEnd questionEnd;

    /**
     * Set once in the constructor and applied to every bound row; a 1080-pixel-wide screen gives
     * 1080 / 3 = 360, and integer division makes 1081 give 360 as well.
     */
    private int itemWidth=0;

    @Override protected void convert(BaseViewHolder baseViewHolder, Object item)
    {
        bindWinner(baseViewHolder, (QuestionEnd.WinUsersBean) item);
    }

    public QuestionFinalAdapter(Context context, @Nullable QuestionEnd data)
    {
        // The winner list becomes the adapter's data, so a row position is an index into
        // getWin_users().
        super(R.layout.item_question_final_result_layout, data.getWin_users());
        questionEnd = data;
        itemWidth=AppUtils.getScreenWidth(context)/3;
    }

    protected void bindWinner(BaseViewHolder helper, QuestionEnd.WinUsersBean winUser)
    {
        // Position 0 uses the even views, position 1 the odd views, position 2 the even views
        // again, and so on.
        int position= helper.getLayoutPosition();
        helper.itemView.getLayoutParams().width=itemWidth;
        // Every view of both sets has its visibility set on each bind, because a recycled row
        // still carries whatever the previous user's bind left visible.
        if(position %2 ==0)
        {
            helper.setVisible(R.id.result_user_photo_even,true);
            helper.setVisible(R.id.result_user_name_even,true);
            helper.setVisible(R.id.result_user_money_even,true);
            // The odd double-card label is hidden together with the rest of the odd set; the even
            // label is decided by the count check below.
            helper.setVisible(R.id.result_user_double_odd, false);
            helper.setVisible(R.id.result_user_photo_odd,false);
            helper.setVisible(R.id.result_user_name_odd,false);
            helper.setVisible(R.id.result_user_money_odd,false);
            ImageView winUserPhoto = helper.getView(R.id.result_user_photo_even);
            ImageLoader.loadImage(winUserPhoto.getContext(), R.drawable.default_header, winUser.getPhoto_url(), winUserPhoto);
            helper.setText(R.id.result_user_name_even, winUser.getNick());
            // The bonus is divided by 100.0 before formatting, so a bonus of 12345 becomes 123.45
            // and is shown after the yuan sign.
            helper.setText(R.id.result_user_money_even, "¥" + NumberFormatUtil.formatMoney(winUser.getBonus() / 100.0));
            // The label appears only for a positive count, so a count of 2 shows "加倍2次". A count
            // of 0 hides it, so a recycled row doesn't keep the last user's label.
            if(winUser.getDouble_card_use_count()>0)
            {

                helper.setVisible(R.id.result_user_double_even,true);
                helper.setText(R.id.result_user_double_even,"加倍"+winUser.getDouble_card_use_count() + "次");
            }
            else {
                helper.setVisible(R.id.result_user_double_even, false);
            }
        }
        else{
            // Mirror of the even branch: the even set, including its double-card label, is hidden
            // before the odd views are filled.
            helper.setVisible(R.id.result_user_double_even, false);
            helper.setVisible(R.id.result_user_photo_even,false);
            helper.setVisible(R.id.result_user_name_even,false);
            helper.setVisible(R.id.result_user_money_even,false);
            helper.setVisible(R.id.result_user_photo_odd,true);
            helper.setVisible(R.id.result_user_name_odd,true);
            helper.setVisible(R.id.result_user_money_odd,true);
            ImageView winUserPhoto = helper.getView(R.id.result_user_photo_odd);
            ImageLoader.loadImage(winUserPhoto.getContext(), R.drawable.default_header, winUser.getPhoto_url(), winUserPhoto);
            helper.setText(R.id.result_user_name_odd, winUser.getNick());
            helper.setText(R.id.result_user_money_odd, "¥" + NumberFormatUtil.formatMoney(winUser.getBonus() / 100.0));
            if(winUser.getDouble_card_use_count()>0)
            {

                helper.setVisible(R.id.result_user_double_odd,true);
                helper.setText(R.id.result_user_double_odd,"加倍"+winUser.getDouble_card_use_count() + "次");
            }
            else {
                helper.setVisible(R.id.result_user_double_odd, false);
            }
        }

    }

}
