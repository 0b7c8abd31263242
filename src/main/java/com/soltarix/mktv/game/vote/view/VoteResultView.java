/*
 * Shows the outcome of a vote as an overlay that starts hidden and registers a presenter with the
 * VoteManager singleton when it is built. It has two visible states. showStopTip shows only the
 * stop message. setResult shows the title and up to three option rows, fills in each row's name
 * and vote count, and switches rows whose option id is in the result list to their selected
 * background. reset hides the view, restores the normal backgrounds and clears the manager's ready
 * flag.
 */
package com.soltarix.mktv.game.vote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.game.vote.manager.VoteManager;
import com.soltarix.mktv.game.vote.manager.VoteResultPresenter;
import com.soltarix.mktv.game.vote.model.VoteResultBean;

import java.util.List;

public class VoteResultView extends RelativeLayout {
    private TextView titleView;
    private TextView stopView;
    private LinearLayout itemsLayout;
    private LinearLayout itemOne;
    private LinearLayout itemTwo;
    private LinearLayout itemThree;
    private VoteResultPresenter listener;
    private Context context;

    public VoteResultView(Context context) {
        this(context, null);
    }

    public VoteResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as the root makes the layout's children part of this view, which is
        // what lets the findViewById calls in initViews resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.vote_result_view, this);
        initViews();
        // reset dereferences the three item rows, so it must run after initViews has assigned
        // them.
        reset();
        registerListener();
    }

    private void registerListener() {
        // The presenter is given this view and added to the shared VoteManager, so the manager's
        // presenter list holds a path back to this view once construction finishes.
        listener = new VoteResultPresenter(this);
        VoteManager.getInstance().addPresenter(listener);
    }

    private void initViews() {
        setVisibility(GONE);
        titleView = (TextView) findViewById(R.id.vote_result_title);
        stopView = (TextView) findViewById(R.id.vote_result_stop_tv);
        itemsLayout = (LinearLayout) findViewById(R.id.vote_result_items);
        itemOne = (LinearLayout) findViewById(R.id.vote_item_one);
        itemTwo = (LinearLayout) findViewById(R.id.vote_item_two);
        itemThree = (LinearLayout) findViewById(R.id.vote_item_three);
    }

    /**
     * Besides hiding the view, this puts each row back on its unselected drawable, so the next
     * result starts with no highlighted row.
     */
    public void reset() {
        VoteManager.getInstance().setReady(false);
        setVisibility(GONE);
        itemOne.setBackgroundResource(R.drawable.vote_but_pink_normal);
        itemTwo.setBackgroundResource(R.drawable.vote_but_blue_normal);
        itemThree.setBackgroundResource(R.drawable.vote_but_red_normal);
    }

    public void showStopTip() {
        setVisibility(VISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        itemsLayout.setVisibility(View.INVISIBLE);
        stopView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the list position of the option whose id equals option_id, or -1 for a null list, an
     * id below 1 or no match. For example, options with ids 5, 7 and 9 and option_id 7 give 1.
     */
    private int indexOfOption(
            List<VoteResultBean.VoteDataBean.VoteOptionBean> options, int option_id) {
        if (options == null || option_id < 1) {
            return -1;
        }
        int size = options.size();
        for (int i = 0; i < size; i++) {
            if (option_id == Integer.valueOf(options.get(i).getOptionId())) {
                return i;
            }
        }
        return -1;
    }

    public void setResult(VoteResultBean bean) {
        setVisibility(VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        itemsLayout.setVisibility(View.VISIBLE);
        stopView.setVisibility(View.INVISIBLE);
        // Backgrounds and row visibility are reset first so highlights and rows left over from a
        // previous result do not carry into this one.
        itemOne.setBackgroundResource(R.drawable.vote_but_pink_normal);
        itemTwo.setBackgroundResource(R.drawable.vote_but_blue_normal);
        itemThree.setBackgroundResource(R.drawable.vote_but_red_normal);
        itemOne.setVisibility(GONE);
        itemTwo.setVisibility(GONE);
        itemThree.setVisibility(GONE);
        List<Integer> result = bean.getResultData().getResult();
        List<VoteResultBean.VoteDataBean.VoteOptionBean> options = bean.getVoteData().getVoteOption();
        int resultSize = result.size();
        // More than three result ids is treated as a bad response: a toast is shown and the method
        // returns, leaving the title visible and all three rows hidden.
        if (3 < resultSize) {
            Toast.makeText(context, "服务器返回结果错误", Toast.LENGTH_SHORT).show();
            return;
        }
        int optionSize = options.size();
        // Rows are filled by list position, so only the first three options appear and any further
        // options are ignored.
        for (int i = 0; i < optionSize; i++) {
            if (i == 0) {
                itemOne.setVisibility(VISIBLE);
                TextView content = (TextView) itemOne.findViewById(R.id.vote_item_content);
                TextView total = (TextView) itemOne.findViewById(R.id.vote_item_total);
                content.setText(options.get(i).getName());
                total.setText(options.get(i).getVoteCount());
            } else if (1 == i) {
                itemTwo.setVisibility(VISIBLE);
                TextView content = (TextView) itemTwo.findViewById(R.id.vote_item_content);
                TextView total = (TextView) itemTwo.findViewById(R.id.vote_item_total);
                content.setText(options.get(i).getName());
                total.setText(options.get(i).getVoteCount());
            } else if (2 == i) {
                itemThree.setVisibility(VISIBLE);
                TextView content = (TextView) itemThree.findViewById(R.id.vote_item_content);
                TextView total = (TextView) itemThree.findViewById(R.id.vote_item_total);
                content.setText(options.get(i).getName());
                total.setText(options.get(i).getVoteCount());
            }
        }
        // Each result id is mapped to a row through its option's position. An id with no match
        // (-1) or a position past the third row changes nothing, and a repeated id just marks the
        // same row again.
        for (int i = 0; i < resultSize; i++) {
            int index = indexOfOption(options, result.get(i));
            if (index == 0) {
                itemOne.setBackgroundResource(R.drawable.vote_but_pink_select);
            } else if (1 == index) {
                itemTwo.setBackgroundResource(R.drawable.vote_but_blue_select);
            } else if (2 == index) {
                itemThree.setBackgroundResource(R.drawable.vote_but_red_select);
            }
        }
    }
}
