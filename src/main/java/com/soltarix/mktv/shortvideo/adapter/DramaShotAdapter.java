/*
 * Binds each shot of a drama into a list row that shows a title, a description and at most two
 * branching choices. convert casts every item to DramaShotModel and passes it to bindShot, which
 * finds the row's views and fills them. When the shot has no options, the whole option block is
 * hidden. Otherwise both option rows are hidden first, then shown one at a time for the first and
 * the second entry of the list.
 */
package com.soltarix.mktv.shortvideo.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.model.DramaShotModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DramaShotAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the data list must be a DramaShotModel, or this cast throws
        // ClassCastException.
        bindShot(helper, (DramaShotModel) item);

    }

    public DramaShotAdapter(@Nullable List data) {
        // Every row inflates drama_detail_options_item, and the list is handed to the base adapter
        // as given.
        super(R.layout.drama_detail_options_item, data);
    }

    protected void bindShot(BaseViewHolder holder, DramaShotModel shot) {

        //find views
        TextView tvTitle = (TextView) holder.getView(R.id.tv_camara_title);
        TextView tvDescription = (TextView) holder.getView(R.id.tv_description);
        View layoutScene = holder.getView(R.id.layout_scene);
        View layoutOptionA = holder.getView(R.id.layout_option_a);
        View layoutOptionB = holder.getView(R.id.layout_option_b);
        TextView tvOptionA = (TextView) holder.getView(R.id.tv_option_a_content);
        TextView tvOptionB = (TextView) holder.getView(R.id.tv_option_b_content);
        TextView tvOptionASkip = (TextView) holder.getView(R.id.tv_option_a_skip_tips);
        TextView tvOptionBSkip = (TextView) holder.getView(R.id.tv_option_b_skip_tips);

        //setup data to views
        tvTitle.setText(shot.getName());
        tvDescription.setText(shot.getDescription());

        //if has list, show the view
        if(shot.getList() != null && shot.getList().size() > 0) {
            layoutScene.setVisibility(View.VISIBLE);

            // Holders are recycled, so both rows are hidden before any is shown. A row that last
            // showed two options, rebound to a shot with one, would otherwise keep the old option
            // B on screen.
            layoutOptionA.setVisibility(View.GONE);
            layoutOptionB.setVisibility(View.GONE);
            List<DramaOption> optionList = shot.getList();
            if (optionList != null && optionList.size() > 0) {
                DramaOption option = optionList.get(0);

                // With a non-empty layer name the label is layer plus choice name, so "A" and "Go
                // left" give "A.Go left". A null or empty layer gives the choice name alone.
                if(option.getLayerName() != null && !"".equals(option.getLayerName())) {
                    tvOptionA.setText(option.getLayerName() + "." + option.getChoiceName());
                }else{
                    tvOptionA.setText(option.getChoiceName());
                }

                //设置跳转项文字
                if(option.getJumpContent() != null && !"".equals(option.getJumpContent())){
                    // The jump text is wrapped in parentheses, so "scene 3" shows as "(scene 3)".
                    // The tip is hidden when the text is null or empty, so a recycled row never
                    // keeps an old tip.
                    tvOptionASkip.setText("("+option.getJumpContent()+")");
                    tvOptionASkip.setVisibility(View.VISIBLE);
                }else {
                    tvOptionASkip.setVisibility(View.GONE);
                }

                layoutOptionA.setVisibility(View.VISIBLE);

                //check option B
                if (optionList.size() > 1) {
                    DramaOption optionB = optionList.get(1);

                    if(optionB.getLayerName() != null && !"".equals(optionB.getLayerName())) {
                        tvOptionB.setText(optionB.getLayerName() + "." + optionB.getChoiceName());
                    }else{
                        tvOptionB.setText(optionB.getChoiceName());
                    }

                    //设置跳转项文字
                    if(optionB.getJumpContent() != null && !"".equals(optionB.getJumpContent())){
                        tvOptionBSkip.setText("("+optionB.getJumpContent()+")");
                        tvOptionBSkip.setVisibility(View.VISIBLE);
                    }else {
                        tvOptionBSkip.setVisibility(View.GONE);
                    }

                    layoutOptionB.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // Only the outer scene block is hidden here, and the option rows keep whatever
            // visibility they last had.
            layoutScene.setVisibility(View.GONE);
        }
    }


}
