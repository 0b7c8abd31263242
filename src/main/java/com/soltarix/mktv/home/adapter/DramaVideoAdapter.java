/*
 * Binds a drama's option list in two row kinds: item type 1 is an introduction header and type 2
 * an option row. Each row shows either the local cover of an existing recording or a coloured
 * placeholder with a record button. In record mode the row shows the recording's upload state,
 * which can hide the play label. Tapping the placeholder opens the recorder for that option's
 * index in the data list, and tapping play (or the cover while play is showing) opens playback
 * with the drama. The recordMode flag is read on every bind, so the list must be redrawn after
 * changing it.
 */
package com.soltarix.mktv.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.utils.AppUtils;
import com.soltarix.mktv.shortvideo.DramaVideoPlayBackActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.view.custom.ToastUtils;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.common.util.UriUtil;

import java.util.List;

public class DramaVideoAdapter extends BaseMultiItemQuickAdapter<DramaOption, BaseViewHolder> {

    public Context context;
    /**
     * The drama shared by every row; it is passed to the recorder and playback screens and fills
     * the header texts.
     */
    private DramaDetailBean drama;
    /**
     * Decides whether upload status replaces the play label; read each time a row binds.
     */
    private boolean recordMode = false;

    private boolean selected = false;

    public DramaVideoAdapter(@Nullable List<DramaOption> data, Context context, DramaDetailBean drama) {
        super(data);
        // Types 1 and 2 must match the item type each DramaOption reports, or the base adapter
        // cannot pick a layout for it.
        addItemType(1, R.layout.drama_info_item);
        addItemType(2, R.layout.drama_option_item);
        this.drama = drama;
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, DramaOption item) {
        bindItem(helper, item);
    }

    /**
     * Both row kinds use the cover, record button, play label and upload views, so both layouts
     * need those ids. Shared parts are bound first, then the parts that differ by item type.
     */
    protected void bindItem(BaseViewHolder helper, final DramaOption option) {
        AsyncImageView coverImg = (AsyncImageView) helper.getView(R.id.iv_cover);
        final ImageButton coverBtn = (ImageButton) helper.getView(R.id.ib_drama_record);
        final TextView playBtn = (TextView) helper.getView(R.id.tv_drama_record);
        TextView uploadingStatus = (TextView) helper.getView(R.id.tv_upload_status);
        TextView uploadingProgress = (TextView) helper.getView(R.id.tv_upload_progress);


        coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover acts as a play button only while the play label is visible, so it
                // follows whatever visibility the latest bind left.
                if (playBtn.getVisibility() == View.VISIBLE) {
                    Analytics.onEvent("imv_shoot_replay");
                    context.startActivity(DramaVideoPlayBackActivity.newIntent(context, option, option.isInitVideo(), drama));
                }
            }
        });


        if (option.isHasRecord()) {
            coverImg.setImageUriStr("file://" + option.getLocalCover());
            coverImg.setTag(option.getLocalCover());
            coverBtn.setVisibility(View.GONE);
            if (isRecordMode()) {
                playBtn.setVisibility(View.VISIBLE);
            } else {
                playBtn.setVisibility(View.GONE);
            }
        } else {
            // Layer names starting with a or A get the pink background and all others the yellow
            // one. The image comes from a local resource URI built from the drawable id, so
            // nothing is fetched.
            int resId = isLayerA(option) ? R.drawable.bg_option_pink : R.drawable.bg_option_yellow;
            coverImg.setImageURI(new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(resId)).build());
            coverBtn.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
        }

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("imv_shoot_replay");
                context.startActivity(DramaVideoPlayBackActivity.newIntent(context, option, option.isInitVideo(), drama));
            }
        });

        coverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf returns the first equal option in the full data list, header included,
                // and -1 if the option is no longer there.
                DramaVideoRecordActivity.startWithDrama(context, getData().indexOf(option), drama);
            }
        });

        // Reset before the switch because holders are reused; a status with no case below leaves
        // both upload views hidden.
        uploadingStatus.setVisibility(View.GONE);
        uploadingProgress.setVisibility(View.GONE);
        if (isRecordMode()) {
            int status = option.getRecordStatus();
            // In record mode the status picks the text: 1 shows a waiting message, 2 uploading
            // plus a percentage, 3 upload succeeded and 4 upload interrupted. Each of these hides
            // the play label.
            switch (status) {
                case 1:
                    if (option.isHasRecord()) {
                        playBtn.setVisibility(View.VISIBLE);
                    }
                    if (isRecordMode()) {
                        playBtn.setVisibility(View.GONE);
                        uploadingStatus.setVisibility(View.VISIBLE);
                        uploadingStatus.setText("等待中");
                    } else {
                        uploadingProgress.setVisibility(View.GONE);
                        uploadingStatus.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    playBtn.setVisibility(View.GONE);
                    uploadingProgress.setVisibility(View.GONE);
                    uploadingStatus.setVisibility(View.VISIBLE);
                    uploadingStatus.setText("上传成功");
                    break;
                case 4:
                    uploadingStatus.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.GONE);
                    uploadingProgress.setVisibility(View.GONE);
                    uploadingStatus.setText("上传中断");
                    break;
                case 2:
                    playBtn.setVisibility(View.GONE);
                    uploadingProgress.setVisibility(View.VISIBLE);
                    uploadingStatus.setVisibility(View.VISIBLE);
                    // The doubled percent sign prints a literal one, so a progress value of 45
                    // shows as "45%".
                    uploadingProgress.setText(String.format("%s%%", option.getUploadProgress()));
                    uploadingStatus.setText("上传中");
                    break;
            }
        } else {
            // Outside record mode this undoes the GONE set earlier, so every option with a
            // recording shows the play label.
            if (option.isHasRecord()) {
                playBtn.setVisibility(View.VISIBLE);
            }
        }


        if (helper.getItemViewType() == 2) {
            TextView title = (TextView) helper.getView(R.id.tv_drama_option_name);
            TextView desc = (TextView) helper.getView(R.id.tv_drama_option_desc);
            title.setText(option.getLayerName());
            desc.setText(option.getChoiceName());


            LinearLayout llLayer = (LinearLayout) helper.getView(R.id.drama_ll_layer);

            TextView layerText = (TextView) helper.getView(R.id.tv_drama_option_layer);

            // The position counts the header row as well. Only certain positions get a layer
            // label.
            String layer = layerToChinese(helper.getLayoutPosition());
            if (TextUtils.isEmpty(layer)) {
                // INVISIBLE rather than GONE keeps the label's space, so unlabelled rows stay
                // aligned with labelled ones.
                llLayer.setVisibility(View.INVISIBLE);
                layerText.setText("");
            } else {
                llLayer.setVisibility(View.VISIBLE);
                layerText.setText(layer);
            }
        } else {
            // Header row: both texts come from the drama's introduction.
            TextView title = (TextView) helper.getView(R.id.drama_detail_specification_title);
            TextView content = (TextView) helper.getView(R.id.drama_detail_content);

            title.setText(drama.getIntrodution());
            content.setText(drama.getIntrodution());
            Button checkSample = (Button) helper.getView(R.id.check_sample);
            checkSample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent("imv_shoot_example");
                    // The sample needs the network, so without a connection only a "network
                    // unavailable" toast is shown.
                    if (!AppUtils.getNetWorkInfo()) {
                        ToastUtils.showMessage("网络不可用");
                        return;
                    }
                    context.startActivity(DramaVideoPlayBackActivity.newSampleIntent(context, true, drama.getExampleUrl(), 23));
                }
            });
        }
    }


    /**
     * Maps layout positions 1, 3, 7, 15 and 31 (each one less than a power of two) to the Chinese
     * numerals one to five. Every other position, including the header at 0, gets an empty string.
     * Example: position 7 returns "三" and position 8 returns "".
     */
    private String layerToChinese(int position) {
        String layer = "";
        switch (position) {
            case 1:
                layer = "一";
                break;
            case 3:
                layer = "二";
                break;
            case 7:
                layer = "三";
                break;
            case 15:
                layer = "四";
                break;
            case 31:
                layer = "五";
                break;
        }
        return layer;
    }

    public boolean isRecordMode() {
        return recordMode;
    }

    public void setRecordMode(boolean recordMode) {
        // Nothing is redrawn here, so callers must refresh the list for rows to pick up the new
        // mode.
        this.recordMode = recordMode;
    }

    /**
     * Null-safe: an option with no layer name is not layer A and gets the yellow placeholder.
     */
    private boolean isLayerA(DramaOption item) {
        //不为null并且以A或者a开头
        return item.getLayerName() != null
                && (item.getLayerName().startsWith("a") || item.getLayerName().startsWith("A"));
    }
}
