/*
 * Renders one row of a peach contribution leaderboard, using the adapter position as the
 * zero-based rank. bind stores the row data, and bindRank then switches between a top-three layout
 * with a medal icon and a plain avatar layout. It then fills in the nickname, the divider and the
 * contribution amount. Child views are found in onFinishInflate, so the row must be inflated from
 * XML before it is bound.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.usercentre.model.PeachListBean;
import com.soltarix.mktv.usercentre.model.PeachUser;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class PeachListViewItem extends RelativeLayout implements View.OnClickListener, BaseListAdapter.ItemView<PeachListBean> {

    private AsyncImageView topThAvatar;
    private AsyncImageView avatar;
    private ImageView topThIcon;
    private TextView amountView;
    private TextView usernameView;
    private TextView dividerView;
    private TextView rankView;
    /**
     * Set by bind immediately before bindRank reads it.
     */
    private PeachListBean item;

    private RelativeLayout topThLayout;
    private RelativeLayout avatarLayout;

    public PeachListViewItem(Context context) {
        super(context);
        setup();
    }

    public PeachListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        topThLayout = this.findViewById(R.id.topth_layout);
        avatarLayout = this.findViewById(R.id.avatar_layout);

        topThAvatar = this.findViewById(R.id.iv_topth_avatar);
        avatar = this.findViewById(R.id.iv_avatar);
        topThIcon = this.findViewById(R.id.iv_topth_icon);
        amountView = this.findViewById(R.id.tv_amount);
        usernameView = this.findViewById(R.id.tv_username);
        dividerView = this.findViewById(R.id.tv_divider);
        rankView = this.findViewById(R.id.tv_peach_rank);
    }

    private void setup() {
    }

    @Override
    public void bind(PeachListBean data, BaseListAdapter adapter, int pos) {
        this.item = data;
        this.bindRank(pos);
    }

    private void bindRank(int rank) {

        // Only rows past the top three show a rank number, and it is one-based: position 3 shows
        // "4". For the top three, rankView is not touched here.
        if(rank > 2){
            rankView.setText(String.valueOf(rank + 1));
        }

        // Any exception here, for example from a null user or nickname, is swallowed, and the row's
        // avatar, name and amount are cleared.
        try {
            PeachUser u = item.getUser();
            // A nickname longer than 10 characters is cut to its first 10, so a 12-character name
            // keeps characters 0 to 9. Shorter names are shown whole.
            String nick = u.getNickname().length() > 10 ? u.getNickname().substring(0, 10) : u.getNickname();

            // Positions 0, 1 and 2 choose the first, second and third medal drawables. The two
            // layouts are toggled so that, after a successful bind, exactly one of them is
            // visible.
            if (rank < 3) {
                topThLayout.setVisibility(View.VISIBLE);
                avatarLayout.setVisibility(View.GONE);

                topThAvatar.setImageUriStr(u.getAvatar());
                if(rank == 0){
                    topThIcon.setImageResource(R.drawable.board_top_one);
                }else if(rank == 1){
                    topThIcon.setImageResource(R.drawable.board_top_two);
                }else if (rank == 2){
                    topThIcon.setImageResource(R.drawable.board_top_thd);
                }
            }else {
                topThLayout.setVisibility(View.GONE);
                avatarLayout.setVisibility(View.VISIBLE);

                avatar.setImageUriStr(u.getAvatar());
            }

            // Only the first row hides its divider. Every other row shows it.
            if(rank == 0){
                dividerView.setVisibility(View.GONE);
            }else {
                dividerView.setVisibility(View.VISIBLE);
            }

            usernameView.setText(nick);
            // The cast to int drops any fractional part before the value is placed between the two
            // labels.
            int amount = (int) item.getAmount();
            amountView.setText("贡献" + String.valueOf(amount) + "蟠桃");

        } catch (Exception e) {
            // Hides both avatar layouts and clears the two texts, so a recycled row does not show
            // another user's name or amount. The divider, rank text and images keep their earlier
            // state.
            topThLayout.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.GONE);
            usernameView.setText("");
            amountView.setText("");
        }

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRecycle() {

    }
}
