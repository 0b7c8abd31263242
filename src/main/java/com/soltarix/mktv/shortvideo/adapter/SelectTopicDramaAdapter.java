/*
 * Shows topics as cards, each with a cover, a title, a video count and the drama currently chosen
 * for it. The card also has a star rating, a "n/total" counter and buttons to switch drama, open
 * the drama details or start recording. The chosen drama is stored in the TopicModel itself as
 * currentDramaSort. selectDrama reads that index, and when asked for the next drama it advances
 * the index in place, so the choice survives later rebinds of the row. Recording first requests
 * camera and microphone permission, then opens one of two record screens depending on the topic
 * type. The context must be an Activity, because startRecord casts it.
 */
package com.soltarix.mktv.shortvideo.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.PermissionHelper;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.shortvideo.DramaDetailActivity;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.model.DramaModel;
import com.soltarix.mktv.shortvideo.model.TopicModel;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectTopicDramaAdapter extends BaseQuickAdapter {

    /**
     * Used to start activities and to look up star view ids by name. startRecord casts it to
     * Activity.
     */
    private Context context;
    private int cardWidth;
    private int cardHeight;


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (TopicModel) item);
    }

    public SelectTopicDramaAdapter(Context context, @Nullable List<TopicModel> data) {
        super(R.layout.select_drama_list_item, data);
        this.context = context;
        // The cover size is converted once from 84×113 dp to pixels and passed to every cover
        // image load.
        this.cardWidth = AppUtils.dp2px(App.getContext(), 84.0F);
        this.cardHeight = AppUtils.dp2px(App.getContext(), 113.0F);
    }

    protected void bindItem(final BaseViewHolder holder, final TopicModel topic) {

        //find views
        final AsyncImageView ivCover = (AsyncImageView) holder.getView(R.id.iv_cover);
        final TextView tvTopicParticipateCount = (TextView) holder.getView(R.id.tv_topic_participate_count);
        final TextView tvTopicTitle = (TextView) holder.getView(R.id.tv_topic_title);
        final TextView tvDramaIntrodution = (TextView) holder.getView(R.id.tv_drama_introdution);
        final TextView tvCurrentDrama = (TextView) holder.getView(R.id.tv_current_drama);
        final TextView tvDetailArrow = (TextView) holder.getView(R.id.tv_detail_arrow);

        final ImageView btnChange = (ImageView) holder.getView(R.id.btn_change_drama);
        final View layoutChange = holder.getView(R.id.layout_change_drama);

        //设置开始录制
        final TextView tvStartRecord = (TextView) holder.getView(R.id.tv_start_record);
        final LinearLayout dramaItemll = (LinearLayout)holder.getView(R.id.drama_item_ll);

        final ImageView ivStar1 = (ImageView) holder.getView(R.id.iv_star_1);
        final ImageView ivStar2 = (ImageView) holder.getView(R.id.iv_star_2);
        final ImageView ivStar3 = (ImageView) holder.getView(R.id.iv_star_3);
        final ImageView ivStar4 = (ImageView) holder.getView(R.id.iv_star_4);
        final ImageView ivStar5 = (ImageView) holder.getView(R.id.iv_star_5);

        //setup data to view
        ivCover.setImage(topic.getTopicCover(), cardWidth, cardHeight);
        tvTopicTitle.setText(topic.getTopicTitle());
        tvTopicParticipateCount.setText(topic.getVideoCount() + "");

        // Only topic type 1 gets the detail arrow. For that type updateDramaInfo shows the drama's
        // introduction, and other types show its title.
        if (1 == topic.getTopicType()) {
            tvDetailArrow.setVisibility(View.VISIBLE);
        } else {
            tvDetailArrow.setVisibility(View.GONE);
        }

        //初始化剧本信息
        updateDramaInfo(selectDrama(topic, false), topic, tvDramaIntrodution, holder, tvCurrentDrama, layoutChange);


        //detail arrow
        tvDetailArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("script_click_details");
                DramaModel selected = selectDrama(topic, false);
                if (selected != null) {
                    String selectedDramaID = selected.getDramaId();
                    context.startActivity(DramaDetailActivity.createIntent(context, selectedDramaID, selected.getVideoResourcesCount()));
                }
            }
        });

        //change drama button
        layoutChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("script_click_change");
                // Advances the index stored in the topic and returns the new drama. The row's
                // views are then updated directly, without notifying the adapter.
                DramaModel selected = selectDrama(topic, true);
                if (selected != null) {
                    updateDramaInfo(selected, topic, tvDramaIntrodution, holder, tvCurrentDrama, layoutChange);
                }
            }
        });

        //start record
        tvStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("script_click_record");
                startRecord(topic);
            }
        });

        // A tap anywhere on the card does the same as the record button and logs the same event.
        dramaItemll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("script_click_record");
                startRecord(topic);
            }
        });
    }


    /**
     * A null drama, which comes from an empty list or an out-of-range index, clears the text. The
     * stars are recomputed from the topic's stored index, which at both call sites points to the
     * same drama passed in here.
     */
    private void updateDramaInfo(DramaModel drama, TopicModel topic, TextView tvDramaIntrodution, BaseViewHolder holder, TextView tvCurrentDrama, View layoutChange) {

        //update drama info
        if (drama != null) {
            if (1 == topic.getTopicType()) {
                tvDramaIntrodution.setText(drama.getIntrodution());
            } else {
                tvDramaIntrodution.setText(drama.getDramaTitle());
            }
        } else {
            tvDramaIntrodution.setText("");
        }
        updateStars(topic, holder);


        //如果大于1个剧本，显示layoutchange，否则隐藏
        int dramCount = topic.getDramaList() != null ? topic.getDramaList().size() : 0;
        if (dramCount > 1) {
            layoutChange.setVisibility(View.VISIBLE);
            //current drama title
            tvCurrentDrama.setText("剧本（" + (topic.getCurrentDramaSort() + 1) + "／" + (topic.getDramaList() != null ? topic.getDramaList().size() : 0) + ") ");

        } else {
            // With one drama or none there is nothing to switch to, so the switch control is
            // hidden and the label has no counter.
            layoutChange.setVisibility(View.GONE);
            tvCurrentDrama.setText("剧本");
        }
    }

    /**
     * The stars follow the selected drama's hierarchy. A value of 3 fills stars 1 to 3 and leaves
     * 4 and 5 hollow, anything above 5 fills all five, and 0, a lower value or no drama leaves
     * them all hollow.
     */
    private void updateStars(TopicModel topic, BaseViewHolder holder) {
        DramaModel selected = selectDrama(topic, false);
        int starCount = selected != null ? selected.getHierarchy() : 0;

        //update star
        for (int i = 0; i < 5; i++) {
            // The star views are looked up by resource name, iv_star_1 through iv_star_5, in the
            // package named here.
            int childId = context.getResources().getIdentifier("iv_star_" + (i + 1), "id", "com.soltarix.mktv");
            if(i + 1 <= starCount){//星星编号从1开始，比较的时候用i+1
                ((ImageView) holder.getView(childId)).setImageResource(R.drawable.icon_star_solid);
            }else {
                ((ImageView) holder.getView(childId)).setImageResource(R.drawable.icon_star_hollow);
            }
        }
    }

    /**
     * Returns null when the list is null or empty, or when the stored index falls outside the
     * list. With next false it only reads and changes nothing.
     */
    public DramaModel selectDrama(TopicModel topic, boolean next) {

        //check if list is null
        if (topic.getDramaList() == null || topic.getDramaList().size() == 0) {

            return null;
        }

        //get current drama sort from topic, compute the next drama's sort id
        int size = topic.getDramaList().size();
        int sort = topic.getCurrentDramaSort();

        if (sort < 0 || sort >= size) {
            return null;
        }

        if (!next) {
            return topic.getDramaList().get(sort);
        } else {
            // Wraps around at the end: with sort 2 and size 3, (2 + 3 + 1) % 3 = 0, which picks
            // the first drama again.
            int nextSort = (sort + size + 1) % size;
            // The new index is written back to the topic, so later binds and clicks see the
            // switched drama.
            topic.setCurrentDramaSort(nextSort);
            return topic.getDramaList().get(nextSort);
        }
    }

    public void startRecord(final TopicModel topic) {
        final DramaModel drama = selectDrama(topic, false);
        // With no drama to record, nothing happens and no permission prompt appears.
        if (drama == null) {
            return;
        }

        PermissionHelper.requestPermissions((Activity) context, 0, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {

                // Type 1 posts an EventBus message with code 138 and an empty payload, then starts
                // DramaVideoRecordActivity for a result with request code 1. Other types pass the
                // drama id, drama title and topic title in a DramaItemBean to
                // ShortVideoRecordActivity with 100.
                if(topic.getTopicType() == 1){
                    EventBus.getDefault().post(new EventCodes.EventMessage<>(138, ""));
                    ((Activity) context).startActivityForResult(DramaVideoRecordActivity.createIntent(context, drama.getDramaId()), 1);
                }else {
                    DramaItemBean dramaItemBean = new DramaItemBean();
                    dramaItemBean.setDramaID(drama.getDramaId());
                    dramaItemBean.setDramaTitle(drama.getDramaTitle());
                    dramaItemBean.setTopicTitle(topic.getTopicTitle());

                    ShortVideoRecordActivity.start(context, dramaItemBean, 100);
                }
            }

            @Override
            public void onDenied() {
                // On denial a dialog is shown and no record screen opens.
                PermissionHelper.showDeniedDialog(context);
            }
        });


    }


}
